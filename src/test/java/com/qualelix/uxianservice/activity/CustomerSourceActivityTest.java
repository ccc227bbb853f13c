/*
 * Covers the customer look-up role of the dish tab: searching by phone, the not-found case, and
 * changing a customer's balance through the edit dialog. Each balance check reads both the screen
 * and the back end's customer 9001, so a refused change is seen to leave both untouched. The
 * helpers wait on the looper for the info block to show or for a given toast, since replies arrive
 * later.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.qualelix.uxianservice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class CustomerSourceActivityTest extends DishTabTest {

    private Activity lookUp(String phone) throws Exception {
        Activity screen = role("客户追溯");
        ((EditText) screen.findViewById(R.id.tel_search)).setText(phone);
        return screen;
    }

    /** Looks 王小明 up and waits for the result. */
    private Activity found() throws Exception {
        Activity screen = lookUp("13912345678");
        waitUntil(() -> screen.findViewById(R.id.info_ll).getVisibility() == View.VISIBLE);
        return screen;
    }

    private void changeBalance(Activity screen, String amount, String answer) throws Exception {
        screen.findViewById(R.id.user_money_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.update_price_num)).setText(amount);
        ((EditText) dialog.findViewById(R.id.update_price_mark)).setText("补差价");
        dialog.findViewById(R.id.extra_dialog_positive).performClick();
        // Each call waits for its own toast text, so a second call in one test works only if its
        // text differs from the first.
        waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void looksACustomerUpByPhone() throws Exception {
        Activity screen = found();
        assertEquals("客户追溯", text(screen, R.id.tv_title));
        assertEquals("13912345678", text(screen, R.id.tel_text));
        assertEquals("王小明", text(screen, R.id.name_text));
        assertEquals("2023-03-12 10:20:00", text(screen, R.id.register_time_text));
        assertEquals("￥128.50", text(screen, R.id.user_money_text));
    }

    @Test
    public void unknownPhoneIsNotFound() throws Exception {
        Activity screen = lookUp("13900000000");
        waitUntil(() -> "未找到用户信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.info_ll).getVisibility());
    }

    @Test
    public void changesTheBalance() throws Exception {
        Activity screen = found();
        changeBalance(screen, "-28.5", "余额调整成功");
        // 128.50 plus -28.5 gives 100.0, printed with one decimal after the change, not the two
        // decimals of the first load.
        assertEquals("￥100.0", text(screen, R.id.user_money_text));
        assertEquals(100.0, backEnd.customers.get(9001L).balance, 0);
    }

    @Test
    public void refusesABalanceBelowZeroOrOverTheLimit() throws Exception {
        Activity screen = found();
        // 128.5 minus 200 would be negative and 128.5 plus 99900 is over 99999, so both changes
        // are refused.
        changeBalance(screen, "-200", "客户追溯跳转余额输入金额过小，保证当前用户余额不能小于0");
        changeBalance(screen, "99900", "输入金额过大，不能大于99999");
        assertEquals("￥128.50", text(screen, R.id.user_money_text));
        assertEquals(128.5, backEnd.customers.get(9001L).balance, 0);
    }
}
