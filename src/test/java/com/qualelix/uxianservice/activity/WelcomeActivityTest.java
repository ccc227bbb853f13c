/*
 * Checks where the launch screen sends the user, based on what the preferences hold. Without the
 * first-install flag it opens login. With a cookie and a shop id it opens the main screen with
 * flag 1. With a cookie and shop 0 it opens the shop list, and with an empty cookie it opens
 * login. The last test first leaves a crash behind, then expects the report to reach the back end
 * before the main screen opens.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.Intent;

import com.qualelix.uxianservice.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTest {

    private Intent start() {
        // setup runs the activity through its whole start-up, so any redirect it makes is already
        // recorded when the next started activity is read.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void installed(String cookie, int shopId) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE).edit().putBoolean("isFirstInstall", true).commit();
        context.getSharedPreferences("employeeShop", Context.MODE_PRIVATE).edit()
                .putString("cookie", cookie).putInt("employeeId", 7).putInt("shopId", shopId).commit();
    }

    @Test
    public void firstRunOpensLogin() {
        // No preferences were written here, so the first-install flag is absent.
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void storedCookieAndShopOpenOrderTab() {
        installed("c1", 1001);
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("flag").getInt("flag"));
    }

    @Test
    public void storedCookieWithoutShopOpensShopList() {
        installed("c1", 0);
        // Shop id 0 counts as no shop chosen, even though a cookie is present.
        assertEquals(ShopListActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void noCookieOpensLogin() {
        installed("", 1001);
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void storedSessionSendsCrashReportsAndOpensMain() throws Exception {
        // The uncaught exception is expected to be written as a .crash file, which the launch
        // screen later sends and removes. join makes sure the thread has died before the app
        // starts.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("崩溃一次");
        });
        crash.start();
        crash.join();
        context().getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE).edit().putBoolean("isFirstInstall", true).commit();
        signIn(501, 1001);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Success means the crash folder is empty and the message is in crashReports, which the
        // back end fills from each error report it receives.
        waitUntil(() -> new File("/sdcard/uxianservice/").list((dir, name) -> name.endsWith(".crash")).length == 0);
        assertTrue(backEnd.crashReports.toString(), backEnd.crashReports.toString().contains("崩溃一次"));
        assertTrue(follow(welcome) instanceof MainActivity);
    }
}
