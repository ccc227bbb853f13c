package com.qualelix.uxianservice.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The members tab's page, for the tests of it and of the screens it opens. */
abstract class MemberPage extends AppTest {

    /**
     * Calls the page's bridge as the WebView does for this app's target: from the WebView's own
     * thread, and only a method marked @JavascriptInterface.
     */
    static void pageCalls(WebView page, String json) throws Exception {
        // Every JSON call goes through this one bridge method.
        bridgeCall(page, "getRecomandTopicsValue", json);
    }

    static void bridgeCall(WebView page, String name, String... args) throws Exception {
        // The page's bridge object is registered under this name.
        Object bridge = shadowOf(page).getJavascriptInterface("redEnvelopeShare");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method takes only strings, so the signature comes from the number of args.
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        assertTrue("the page cannot call it", method.isAnnotationPresent(JavascriptInterface.class));
        // A thread of its own, as for WebView calls. Work the bridge posts to the main thread runs
        // in the idle below.
        Thread bridgeThread = new Thread(() -> {
            try {
                method.invoke(bridge, (Object[]) args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        // Joining first makes sure the posted work is queued before the main looper is idled.
        bridgeThread.join();
        ShadowLooper.idleMainLooper();
    }

    /** The members tab as MainActivity shows it once the role check passes (Robolectric does not start tab contents). */
    MemberFragmentActivity membersTab() throws Exception {
        signIn(501, 1001);
        MemberFragmentActivity members = open(MemberFragmentActivity.class);
        // The tap on a separate MainActivity runs the role check. The members page loads only
        // after it passes.
        open(MainActivity.class).findViewById(R.id.members).performClick();
        WebView page = members.findViewById(R.id.member_webview);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        return members;
    }
}
