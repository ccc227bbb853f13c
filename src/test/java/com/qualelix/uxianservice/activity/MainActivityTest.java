/*
 * Checks the main screen's tabs against backEnd's roles. Employee 501 at shop 1001 can switch to
 * settings and to members. Employee 502 gets the no-permission toast and stays on the order list.
 * A shop outside the employee's list leads to the shop list, and a cleared session leads to login
 * with the stored cookie emptied.
 */
package com.qualelix.uxianservice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity main(int employeeId, int shopId) throws Exception {
        signIn(employeeId, shopId);
        // The flag travels inside a Bundle extra rather than as a plain int extra, so the intent
        // is built by hand.
        Bundle flag = new Bundle();
        flag.putInt("flag", 1);
        return open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("flag", flag));
    }

    @Test
    public void tabsSwitchAndMembersOpenWithAuthority6() throws Exception {
        final MainActivity main = main(501, 1001);
        assertEquals("PaidOrderList", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.setting).performClick();
        assertEquals("Setting", main.getTabHost().getCurrentTabTag());
        main.findViewById(R.id.members).performClick();
        // Opening members waits on the role-check reply, so the switch to that tab is awaited
        // rather than asserted at once.
        waitUntil(() -> "members".equals(main.getTabHost().getCurrentTabTag()));
        assertEquals(5, UXAplication.mainTag);
    }

    @Test
    public void membersWithoutAuthorityShowsToast() throws Exception {
        final MainActivity main = main(502, 1001);
        main.findViewById(R.id.members).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您没有权限", ShadowToast.getTextOfLatestToast());
        assertEquals("PaidOrderList", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void shopNotTheEmployeesGoesToShopList() throws Exception {
        final MainActivity main = main(501, 1003);
        main.findViewById(R.id.members).performClick();
        waitUntil(main::isFinishing);
        assertEquals(ShopListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        final MainActivity main = main(501, 1001);
        // Clearing backEnd's cookies makes the stored session unknown to the server on the next
        // request.
        backEnd.cookies.clear();
        main.findViewById(R.id.members).performClick();
        waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The stored cookie is set to empty, not removed: if the key were gone, the default null
        // would come back instead.
        assertEquals("", context().getSharedPreferences("employeeShop", 0).getString("cookie", null));
    }
}
