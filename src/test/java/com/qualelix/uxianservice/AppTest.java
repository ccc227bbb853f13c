package com.qualelix.uxianservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qualelix.uxianservice.app.UXAplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackEnd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app's screens against the back end's stand-in: one stand-in for
 * the run, its seed state again before each test, and the screens a test opened closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one back end serves every test class in the run.
     */
    protected static BackEnd backEnd;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startBackEnd() throws Exception {
        // @BeforeClass runs for each subclass. The null check starts the back end only once.
        if (backEnd == null) {
            backEnd = BackEnd.start(0);
            System.setProperty("server.url", backEnd.url());
        }
    }

    @Before
    public void resetState() throws Exception {
        // Application statics can keep values from an earlier test in the same process, so each is
        // set back to its starting value.
        backEnd.reset();
        UXAplication.mainTag = 1;
        UXAplication.isFirstIntoList = true;
        UXAplication.isActive = true;
        UXAplication.shopList = null;
        UXAplication.setPreOrderList(null);
    }

    @After
    public void closeScreens() {
        // Closed newest first, reverse of opening.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                // Closing fails for screens the app already finished, and those are skipped.
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a session as sign-in and shop choice do, for the employee with that id. */
    protected void signIn(int employeeId, int shopId) {
        String cookie = backEnd.newCookie(employeeId);
        context().getSharedPreferences("employeeShop", Context.MODE_PRIVATE).edit().putString("cookie", cookie)
                .putInt("employeeId", employeeId).putInt("shopId", shopId).putInt("cityId", 87).commit();
        UXAplication.getInstance().mCacheData.setCookie(cookie);
        UXAplication.getInstance().mCacheData.setEmployeeId(employeeId);
        UXAplication.getInstance().mCacheData.setShopId(shopId);
        UXAplication.getInstance().mCacheData.setCityId(87);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context(), screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Recorded before setup, so a screen whose setup throws is still closed afterwards.
        screens.add(controller);
        return controller.setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    protected Activity follow(Activity from) throws Exception {
        // Fails the test when the screen started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Lets the main looper run until the condition holds, as replies from the stand-in arrive. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s. Each round sleeps 20 ms so replies can arrive, then runs the
        // main-thread work they posted.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked first, so one that already holds never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Drags the list down and lets go, as a pull to refresh. */
    protected static void pull(View v) {
        // The finger moves 200 px, then 400 px. With the list's 1.8 damping that opens 111 + 222 =
        // 333 px of header, past the 60 dp refresh height at densities below 5.5.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
