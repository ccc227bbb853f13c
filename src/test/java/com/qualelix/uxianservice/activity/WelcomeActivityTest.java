package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Intent start() {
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
        assertEquals(ShopListActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void noCookieOpensLogin() {
        installed("", 1001);
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }
}
