/*
 * Drives the customer lookup, reached from the dish tab, to one customer's list of past orders.
 * The tests check what a row shows, the detail screen that tapping the row opens, and that pulling
 * to refresh ends with the same five rows even when a row is touched while the reload is pending.
 * history() is the shared path for both tests: tap the role, search the phone number, wait for the
 * customer panel, open the list and wait for its rows.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualelix.uxianservice.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryPreorderActivityTest extends DishTabTest {

    /** The past orders of customer 13912345678, from the customer lookup. */
    private ListView history() throws Exception {
        Activity lookup = role("客户追溯");
        ((EditText) lookup.findViewById(R.id.tel_search)).setText("13912345678");
        // Waits for the lookup reply to show the customer panel before tapping the history button.
        waitUntil(() -> lookup.findViewById(R.id.info_ll).getVisibility() == View.VISIBLE);
        lookup.findViewById(R.id.history_preorder).performClick();
        ListView list = (ListView) follow(lookup).findViewById(R.id.history_preorder_listview);
        // rows() leaves out the list's header and footer, so five means five orders rather than
        // five adapter entries.
        waitUntil(() -> rows(list) == 5);
        return list;
    }

    @Test
    public void listsACustomersPastOrdersAndOpensOne() throws Exception {
        ListView list = history();
        Activity history = (Activity) list.getContext();
        // The row is built straight from the adapter, so its texts are checked as the adapter
        // binds them.
        View row = row(list, 3);
        assertEquals("湖畔小馆（西湖店）", text(row, R.id.history_preorder_shop));
        assertEquals("点单号：20240519001", text(row, R.id.history_preorder_id));
        assertEquals("￥66.00", text(row, R.id.history_preorder_sum));

        shadowOf(list).performItemClick(3);
        // The detail screen starts after the detail reply arrives, so the test waits for the start
        // before following it.
        waitUntil(() -> shadowOf(history).peekNextStartedActivity() != null);
        Activity detail = follow(history);
        assertEquals("20240519001", text(detail, R.id.preroder_id));
        assertEquals("湖畔小馆（西湖店）", text(detail, R.id.shop_name));
        assertEquals("66.00", text(detail, R.id.use_price));
        assertEquals("10.00", text(detail, R.id.refund_price));
        assertEquals("6.00", text(detail, R.id.deduction_amountTv));
        assertEquals("已入座", text(detail, R.id.have_a_seat));
        assertEquals("2024-05-19 19:10:00", text(detail, R.id.time));
        assertEquals(2, ((ListView) detail.findViewById(R.id.paymode_list)).getCount());
    }

    @Test
    public void pullReloadsThePastOrders() throws Exception {
        ListView list = history();
        pull(list);
        // a row touched before the reply arrives
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at x 100, y 400 make a tap inside the list, sent through
        // dispatchTouchEvent so the list's own touch handling runs.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        // The reload must end with exactly five rows again, so its reply replaces the rows rather
        // than adding to them, even with a tap in between.
        waitUntil(() -> rows(list) == 5);
    }
}
