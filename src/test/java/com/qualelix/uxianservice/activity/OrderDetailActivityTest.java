/*
 * Exercises the order detail screen reached by tapping an order on the paid-order tab, against
 * backEnd's orders and a receipt printer started once for the class. detail() opens the tab on
 * first use, finds the order's packed position in the expandable list, taps it and waits for the
 * detail's progress dialog to close. row() redraws the tab's row so a test can see how the tab
 * reflects a change. Before each test, sticky events and printed receipts are cleared and employee
 * 501 signs in at shop 1001. The tests cover viewing, seating, printing, dish and order refunds,
 * desk changes and the customer's other orders.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.dto.PrintInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.BackEnd;
import standin.Printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailActivityTest extends AppTest {

    /**
     * Static because it serves the whole class: startPrinter starts it, each test clears its
     * receipts first, and stopPrinter stops it after all tests.
     */
    private static Printer printer;
    /**
     * Set by detail() on first use and reused for further orders in the same test, so one test can
     * walk several orders through one tab.
     */
    private PaidOrderListActivity tab;
    private ExpandableListView rows;

    @BeforeClass
    public static void startPrinter() throws Exception {
        printer = Printer.start();
    }

    @AfterClass
    public static void stopPrinter() throws Exception {
        printer.stop();
    }

    @Before
    public void session() {
        // Sticky events left over from an earlier test would be delivered to screens opened here,
        // so they are dropped first.
        EventBus.getDefault().removeAllStickyEvents();
        printer.receipts().clear();
        signIn(501, 1001);
    }

    @After
    public void cleanUp() {
        // One test lowers the customer list's page size, and restoring the static keeps later
        // tests at ten per page.
        BackEnd.customerPageSize = 10;
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the order tab (once) and taps the order's row: 1092, then the detail with the reply. */
    private OrderDetailActivity detail(final long id) throws Exception {
        if (tab == null) {
            UXAplication.isFirstIntoList = false;
            tab = open(PaidOrderListActivity.class);
            rows = (ExpandableListView) tab.findViewById(R.id.order_listview);
            // The wait ends once the adapter exists and holds the wanted order; until then packed
            // returns PACKED_POSITION_VALUE_NULL.
            waitUntil(() -> rows.getExpandableListAdapter() != null && packed(id) != ExpandableListView.PACKED_POSITION_VALUE_NULL);
        }
        // The packed position is turned into the list's flat position, which counts group headers.
        // For example, with group 0 expanded and holding two children, child 0 of group 1 is flat
        // position 4: header 0, children 1 and 2, header 3.
        rows.performItemClick(null, rows.getFlatListPosition(packed(id)), 0);
        final OrderDetailActivity a = (OrderDetailActivity) next(tab);
        // The detail screen opens with a progress dialog that closes once its reply is shown, so
        // its fields are read only after that.
        waitUntil(() -> !a.mypDialog.isShowing());
        return a;
    }

    /**
     * Walks every group and child, comparing each child's order id. The first match is returned
     * packed, and no match gives PACKED_POSITION_VALUE_NULL.
     */
    private long packed(long id) {
        ExpandableListAdapter ad = rows.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                if (((PreOrderList2Model) ad.getChild(g, c)).preOrder19dianId == id) {
                    return ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        return ExpandableListView.PACKED_POSITION_VALUE_NULL;
    }

    /** The tab's row of the order as its adapter draws it now. */
    private View row(long id) {
        long p = packed(id);
        // getChildView with no view to recycle builds a fresh row from the adapter's current data.
        return rows.getExpandableListAdapter().getChildView(ExpandableListView.getPackedPositionGroup(p),
                ExpandableListView.getPackedPositionChild(p), false, null, rows);
    }

    /** Waits for the screen that one starts on a reply, then opens it. */
    private Activity next(final Activity from) throws Exception {
        // peekNextStartedActivity leaves the started intent in place for follow to take.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void confirm() {
        // Presses the positive button of the newest alert dialog, then runs the main looper so
        // that work posted by the press is done before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a printer for shop 1001 straight into the database and closes it, so the detail
     * screen finds the printer on its own read.
     */
    private void addPrinter(String name, String ip, boolean isDefault) {
        PrintInfo info = new PrintInfo();
        info.setShopId(1001);
        info.setPrintName(name);
        info.setPrintIp(ip);
        info.setDefault(isDefault);
        DBHelper db = new DBHelper(context());
        db.insert(info);
        db.close();
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void waitToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewOrder() throws Exception {
        OrderDetailActivity a = detail(20240520001L);
        assertEquals("王小明", text(a, R.id.user_name));
        assertEquals("13912345678", text(a, R.id.user_tel));
        assertEquals("05.20 12:05", text(a, R.id.paid_date));
        assertEquals("￥84.00", text(a, R.id.has_paid_money));
        // The amounts fit together: 93 before the discount, less the 9 discount, gives the 84.00
        // paid.
        assertEquals("￥93", text(a, R.id.fixed_money));
        assertEquals("￥9", text(a, R.id.discount_money));
        assertEquals("满减", text(a, R.id.deduction_name));
        assertEquals("杭州湖畔餐饮有限公司", text(a, R.id.tips_head));
        assertEquals("客户未入座", text(a, R.id.tv_customer_status));
        assertEquals(View.GONE, a.findViewById(R.id.evaluation_layout).getVisibility());
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lv_list_detail);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        assertEquals("[热菜, 主食, 杂项]", Arrays.asList(ad.getGroup(0), ad.getGroup(1), ad.getGroup(2)).toString());
        View dish = ad.getChildView(0, 0, false, null, list);
        assertEquals("宫保鸡丁", text(dish, R.id.tv_dish_ordered_name));
        assertEquals("规格：例份    口味：微辣", text(dish, R.id.tv_dish_ordered_scale));
        assertEquals("加蛋1份", text(dish, R.id.tv_taste));
        assertEquals("小计：￥40.00", text(dish, R.id.tv_dish_ordered_money));
        assertEquals("餐具费", text(ad.getChildView(2, 0, false, null, list), R.id.tv_dish_ordered_name));

        // The same tab is reused for a second order, which shows a refund of 10, a deduction
        // marked as applied, an evaluation and a seated customer at desk B1.
        a = detail(20240519001L);
        assertEquals("退￥10.00", text(a, R.id.item_refund_number));
        assertEquals("￥10.00", text(a, R.id.has_back_money));
        assertEquals("已抵扣", text(a, R.id.deduction_status));
        assertEquals("差评", text(a, R.id.evaluation_level));
        assertEquals("客户已入座", text(a, R.id.tv_customer_status));
        assertEquals("B1", text(a, R.id.desk_num_tv));

        // This order shows the direct-paid block, with its amount written to one decimal place.
        a = detail(20240520003L);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_direct_paid).getVisibility());
        assertEquals("￥50.0", text(a, R.id.direct_paid_num));
    }

    @Test
    public void ingredientWithoutVipFlag() throws Exception {
        ((Map<?, ?>) ((List<?>) backEnd.orders.get(20240520001L).dishes.get(0).get("dishIngredients")).get(0)).remove("vipDiscountable");
        // vipDiscountable has just been removed from the first ingredient of the first dish in
        // backEnd's order, so the detail loads the order without the flag; the direct-paid block
        // stays hidden and the ingredient text is unchanged.
        OrderDetailActivity a = detail(20240520001L);
        assertEquals(View.GONE, a.findViewById(R.id.ll_direct_paid).getVisibility());
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lv_list_detail);
        assertEquals("加蛋1份", text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.tv_taste));
    }

    @Test
    public void callCustomer() throws Exception {
        OrderDetailActivity a = detail(20240520001L);
        // The phone button asks for confirmation first, and the confirmed ACTION_DIAL intent opens
        // the dialer with the number without placing the call.
        click(a, R.id.user_tel_btn);
        confirm();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }

    @Test
    public void seatCustomer() throws Exception {
        // A default printer and a print count of 2 are set before the order loads, because the
        // result screen shows both.
        addPrinter("前台", "127.0.0.1", true);
        context().getSharedPreferences("employeeShop", 0).edit().putString("printNum", "2").commit();
        OrderDetailActivity a = detail(20240520001L);
        click(a, R.id.is_check_btn);
        confirm();
        Activity result = next(a);
        assertEquals(CheckResultActivity.class, result.getClass());
        assertEquals("打印机:前台", text(result, R.id.print_name));
        assertEquals("×2", text(result, R.id.print_num));
        // backEnd records the seating and the employee who did it, 501 from the session.
        assertTrue(backEnd.orders.get(20240520001L).seated);
        assertEquals(501, backEnd.orders.get(20240520001L).seatedBy);
        // The tab's row changes as well, without the tab being reopened.
        assertEquals("已入座", text(row(20240520001L), R.id.paid_order_seat));

        click(result, R.id.print_btn);
        // The print count of 2 yields two receipts at the printer.
        waitUntil(() -> printer.receipts().size() == 2);
        click(result, R.id.back_list_btn);
        Intent back = shadowOf(result).getNextStartedActivity();
        // The back-to-list intent carries ResultBack 1 and is meant to reach the detail screen as
        // a new intent; Robolectric does not route it there, so onNewIntent is called by
        // reflection.
        assertEquals(1, back.getIntExtra("ResultBack", 0));
        ReflectionHelpers.callInstanceMethod(a, "onNewIntent", ClassParameter.from(Intent.class, back));
        waitUntil(() -> !a.mypDialog.isShowing());
        assertEquals("客户已入座", text(a, R.id.tv_customer_status));
        // Once the customer is seated, the seat button becomes the print button.
        assertEquals("打印小票", text(a, R.id.is_check_btn));
    }

    @Test
    public void seatRefundedOrder() throws Exception {
        OrderDetailActivity a = detail(20240519002L);
        click(a, R.id.is_check_btn);
        confirm();
        // backEnd refuses to seat a refunded order, so the screen shows the refusal toast, the
        // order stays unseated and no screen starts.
        waitToast("入座失败，点单已退款，或已原路退款");
        assertFalse(backEnd.orders.get(20240519002L).seated);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void printReceipt() throws Exception {
        // This printer is inserted first but is not the default, so a receipt at the class's
        // printer shows that the default one was chosen.
        addPrinter("后厨", "127.255.255.255", false);
        addPrinter("前台", "127.0.0.1", true);
        OrderDetailActivity a = detail(20240520002L);
        click(a, R.id.is_check_btn);
        // For this order the button prints at once, with no confirm dialog.
        waitUntil(() -> printer.receipts().size() == 1);
        // Receipts are sent as GBK bytes, so they are decoded as GBK before the text is searched.
        String receipt = new String(printer.receipts().get(0), "GBK");
        assertTrue(receipt, receipt.contains("流水号：20240520002") && receipt.contains("红烧肉(例份)")
                && receipt.contains("已付金额：60.00元"));
    }

    @Test
    public void printWithoutAWorkingPrinter() throws Exception {
        OrderDetailActivity a = detail(20240520002L);
        click(a, R.id.is_check_btn);
        // With no printer stored, the screen asks for one to be set up.
        assertEquals("请先配置打印机", latestDialogMessage());
        addPrinter("前台", "127.255.255.255", true);
        click(a, R.id.is_check_btn);
        assertEquals("请先配置打印机", latestDialogMessage()); // the ping answers later, not on this thread
        // Once the ping fails, the dialog message changes to the connection failure, and nothing
        // is printed.
        waitUntil(() -> "连接打印机失败。".equals(latestDialogMessage()));
        assertTrue(printer.receipts().isEmpty());
    }

    @Test
    public void refundDish() throws Exception {
        OrderDetailActivity a = detail(20240520002L);
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lv_list_detail);
        // The first dish's refund button opens a dialog prefilled with 42.00.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.btn_refund_dish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("42.00", ((EditText) dialog.findViewById(R.id.et_refund)).getText().toString());
        dialog.findViewById(R.id.extra_dialog_positive).performClick();
        Activity result = next(a);
        assertEquals("退款已成功", text(result, R.id.tv_refund_text));
        assertEquals("金额：￥42.00", text(result, R.id.tv_check_num));
        // backEnd holds exactly the amount the dialog sent.
        assertEquals(42.0, backEnd.orders.get(20240520002L).refunds.get(0).amount, 0);
        waitUntil(() -> !a.mypDialog.isShowing());
        assertEquals("￥42.00", text(a, R.id.has_back_money));
        // The tab's row for the order now shows its refund mark.
        assertEquals(View.VISIBLE, row(20240520002L).findViewById(R.id.paid_order_refund).getVisibility());
    }

    @Test
    public void refundOverRefundableSum() throws Exception {
        OrderDetailActivity a = detail(20240520002L);
        // The visits text is kept so that the test can later show a failed refund leaves the row
        // unchanged.
        String visits = text(row(20240520002L), R.id.paid_order_visits);
        click(a, R.id.refund);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // another employee refunds 50 of the 60 while this dialog is open
        BackEnd.Refund other = new BackEnd.Refund();
        other.name = "李服务员";
        other.amount = 50;
        other.time = "2024-05-20 13:00";
        backEnd.orders.get(20240520002L).refunds.add(other);
        ((EditText) dialog.findViewById(R.id.et_refund)).setText("60");
        // 60 is asked while only 60 - 50 = 10 remains refundable after the other employee's
        // refund, so backEnd refuses it.
        dialog.findViewById(R.id.extra_dialog_positive).performClick();
        Activity result = next(a);
        assertEquals("退款未成功", text(result, R.id.tv_refund_text));
        assertEquals("退出", text(result, R.id.print_btn));
        // The failed result screen carries the 60 that was asked as max_refund_number.
        assertEquals(60.0, result.getIntent().getDoubleExtra("max_refund_number", 0), 0);
        waitUntil(() -> !a.mypDialog.isShowing());
        assertEquals(visits, text(row(20240520002L), R.id.paid_order_visits));

        // Leaving the failed result shows the failure toast, and backEnd still holds only the one
        // refund added above.
        click(result, R.id.back_list_btn);
        waitToast("退款失败，请重试");
        assertEquals(1, backEnd.orders.get(20240520002L).refunds.size());
    }

    @Test
    public void refundRefusesAPartialAmount() throws Exception {
        OrderDetailActivity a = detail(20240520002L);
        click(a, R.id.refund);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_refund)).setText(".");
        // A lone decimal point is rejected on the screen with the format toast, and no refund is
        // recorded in backEnd.
        dialog.findViewById(R.id.extra_dialog_positive).performClick();
        assertEquals("退款金额格式不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(backEnd.orders.get(20240520002L).refunds.isEmpty());
    }

    @Test
    public void changeDeskNumber() throws Exception {
        OrderDetailActivity a = detail(20240520002L);
        click(a, R.id.desk_num_tv);
        final Activity edit = follow(a);
        // The edit screen starts with the current desk, A3.
        assertEquals("A3", text(edit, R.id.desk_num_et));
        ((EditText) edit.findViewById(R.id.desk_num_et)).setText("A8");
        click(edit, R.id.save);
        waitUntil(() -> edit.isFinishing());
        assertEquals("A8", backEnd.orders.get(20240520002L).desk);
        // The tab's row shows the new desk without the tab being reopened.
        assertEquals("桌号：A8", text(row(20240520002L), R.id.paid_order_desk));
        ReflectionHelpers.callInstanceMethod(a, "onStart"); // back from the edit screen
        // Restarting reloads the detail, so the wait on its dialog comes before the desk is read.
        waitUntil(() -> !a.mypDialog.isShowing());
        assertEquals("A8", text(a, R.id.desk_num_tv));
    }

    @Test
    public void customersOtherOrders() throws Exception {
        // A page size of 2 spreads the customer's orders over pages so that load more has work to
        // do; cleanUp sets it back to 10.
        BackEnd.customerPageSize = 2;
        OrderDetailActivity a = detail(20240520001L);
        click(a, R.id.ll_customer_info);
        final Activity orders = follow(a);
        final ListView list = (ListView) orders.findViewById(R.id.preorder_listview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("王小明", text(orders, R.id.nickName));
        assertEquals("￥218.0", text(orders, R.id.custormer_consume_total));
        assertEquals(2, list.getAdapter().getCount() - 2); // rows between the header and the load-more footer
        click(orders, R.id.loadMoreButton);
        // Load more adds the one remaining order, taking the rows from 2 to 3, after which the
        // footer reports that there is no more.
        waitUntil(() -> list.getAdapter().getCount() - 2 == 3);
        assertEquals("没有更多信息", text(orders, R.id.loadMoreButton));
    }
}
