/*
 * Opens push notifications through JPushInterface and checks what the app's receiver launches.
 * Before sign-in, a notification without extras starts the launch screen. After sign-in, extras of
 * type 12 open the main screen on the dishManage tab with its radio button checked.
 */
package com.qualelix.uxianservice.service;

import android.content.Intent;
import android.widget.RadioButton;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.MainActivity;
import com.qualelix.uxianservice.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JpushReceiverTest extends AppTest {

    private Intent opened(String extras) {
        JPushInterface.openNotification(context(), "您有新的消息", extras);
        // The opened-notification broadcast is delivered on the main looper, so the looper is
        // drained before reading the started activity.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openedPushStartsTheAppOrItsDishTab() {
        assertEquals(WelcomeActivity.class.getName(), opened(null).getComponent().getClassName());

        signIn(501, 1001);
        MainActivity main = open(MainActivity.class, opened("{\"type\":12}"));
        assertEquals("dishManage", main.getTabHost().getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.dishManage)).isChecked());
    }
}
