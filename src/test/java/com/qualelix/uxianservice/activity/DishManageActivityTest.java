/*
 * Checks the dish management tab: the roles it lists, the authority codes it saves, which screen
 * each row opens and with what extras, the exit prompt on back, and that a push of type 12 opens
 * MainActivity on this tab.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.service.JpushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DishManageActivityTest extends DishTabTest {

    @Test
    public void listsShownRolesStoresAllCodesAndOpensTheirScreens() throws Exception {
        DishManageActivity tab = tab();
        ListView list = (ListView) tab.findViewById(R.id.dish_role_list);
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getItemAtPosition(i);
        }
        assertEquals(Arrays.asList("菜品沽清", "修改价格", "客户追溯", "配菜沽清"), Arrays.asList(names));
        // The tab stores the signed-in shop's codes as one comma-separated string under
        // roleAuthorityCode in the employeeShop preferences.
        assertEquals("1,2,3,4,5,6,7,8,9", context().getSharedPreferences("employeeShop", Context.MODE_PRIVATE)
                .getString("roleAuthorityCode", ""));
        Class<?>[] screens = { DishSoldOutActivity.class, DishSearchActivity.class, CustomerSourceActivity.class,
                DishSoldOutActivity.class };
        // null marks the row whose bundle carries a plain authorityCode string instead of a
        // ShopHaveAuthority role; for example, row 1 opens DishSearchActivity with code "2".
        String[] codes = { "1", null, "3", "9" };
        for (int i = 0; i < names.length; i++) {
            // getNextStartedActivity takes the intent off the recorded queue, so each row's intent
            // is read before the next click.
            shadowOf(list).performItemClick(i);
            Intent next = shadowOf(tab).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Bundle bundle = next.getBundleExtra("bundle");
            if (codes[i] == null) {
                assertEquals("2", bundle.getString("authorityCode"));
            } else {
                assertEquals(codes[i], ((ShopHaveAuthority) bundle.getSerializable("role")).authorityCode);
            }
        }
    }

    @Test
    public void backAsksToExit() throws Exception {
        tab().onBackPressed();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("确定退出吗？"));
    }

    @Test
    public void pushType12OpensTheDishTab() throws Exception {
        signIn(501, 1001);
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"type\":12}");
        // Hands the receiver a notification-opened intent carrying the extra JSON; the next screen
        // is then read from the application's started intents.
        new JpushReceiver().onReceive(context(), push);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = open(MainActivity.class, next);
        assertEquals("dishManage", main.getTabHost().getCurrentTabTag());
        Intent shown = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(DishManageActivity.class.getName(), shown.getComponent().getClassName());
    }
}
