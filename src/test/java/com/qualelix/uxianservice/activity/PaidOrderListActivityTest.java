/*
 * Drives PaidOrderListActivity under Robolectric. Each test signs in an employee for a shop and
 * opens the list. It then reads what the expandable list's adapter holds, or what the activity
 * starts, toasts or shows in dialogs. Between actions, tests change backEnd's orders, employee
 * rights or version data to steer what the activity gets next. Helpers turn a group and child
 * position into the list's flat position so rows can be read or tapped. detailId reads the order
 * id carried by the intent that opens OrderDetailActivity. shown, tap and detailId are
 * package-visible and reused by SearchOrderListActivityTest.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.service.AppUpgradeService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaidOrderListActivityTest extends AppTest {

    /**
     * Employee 501 in shop 1001 is the setup most tests share. Waiting until the adapter exists
     * keeps a test from reading rows before the activity has set one.
     */
    private PaidOrderListActivity loaded() throws Exception {
        signIn(501, 1001);
        PaidOrderListActivity list = open(PaidOrderListActivity.class);
        waitUntil(() -> orders(list).getExpandableListAdapter() != null);
        return list;
    }

    private static ExpandableListView orders(Activity a) {
        return a.findViewById(R.id.order_listview);
    }

    /** The list as the user sees it: each group's date, then the ids of its orders. */
    static String shown(ExpandableListView v) {
        // Each line is the group's toString, a colon, then each child's preOrder19dianId after a
        // space. For example, a group holding orders 3 and 1 gives "2024-05-20: 3 1\n". Order
        // within and across groups is therefore checked as one string. The cast assumes every
        // child is a PreOrderList2Model.
        ExpandableListAdapter a = v.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            s.append(a.getGroup(g)).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                s.append(' ').append(((PreOrderList2Model) a.getChild(g, c)).preOrder19dianId);
            }
            s.append('\n');
        }
        return s.toString();
    }

    @Test
    public void listsPaidOrdersByDateNewestFirstUnseatedFirst() throws Exception {
        PaidOrderListActivity list = loaded();
        // Dates run newest first. Within 2024-05-20, 20240520003 comes ahead of the lower ids,
        // which the test name ties to unseated orders coming first.
        assertEquals("2024-05-20: 20240520003 20240520001 20240520002\n2024-05-19: 20240519002 20240519001\n"
                + "2024-05-18: 20240518001\n", shown(orders(list)));
        // Marking 20240520003 seated in backEnd and then pulling the list moves it behind
        // 20240520001. startsWith checks only the first group.
        backEnd.orders.get(20240520003L).seated = true;
        pull(orders(list));
        waitUntil(() -> shown(orders(list)).startsWith("2024-05-20: 20240520001 20240520003 20240520002\n"));
    }

    private static View row(ExpandableListView v, int group, int child) {
        // Idling the main looper lets the list lay out its rows first. getChildAt indexes only
        // attached views, so the flat position is offset by the first visible one. A row out of
        // sight gives null.
        ShadowLooper.idleMainLooper();
        int flat = v.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return v.getChildAt(flat - v.getFirstVisiblePosition());
    }

    static void tap(ExpandableListView v, int group, int child) {
        // ExpandableListView maps the flat position back to the group and child and runs its
        // child-click handling. No view is passed.
        int flat = v.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        v.performItemClick(null, flat, 0);
    }

    private static PreOrderList2Model order(ExpandableListView v, int group, int child) {
        return (PreOrderList2Model) v.getExpandableListAdapter().getChild(group, child);
    }

    private long detailOpened(Activity from) throws Exception {
        // peek leaves the started intent in the queue, so later reads of it still see it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return detailId(shadowOf(from).peekNextStartedActivity());
    }

    /** The order that the started OrderDetailActivity is given. */
    static long detailId(Intent next) {
        // Fails the test if anything but OrderDetailActivity was started. The id sits in a
        // serialized UXPreOrderListDetailResponse inside a Bundle extra, and both use the same
        // key.
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        return ((UXPreOrderListDetailResponse) next.getBundleExtra("orderListDetailResponse")
                .getSerializable("orderListDetailResponse")).preOrder19dianId;
    }

    @Test
    public void rowsInSightGetTheirExtras() throws Exception {
        PaidOrderListActivity list = loaded();
        ExpandableListView v = orders(list);
        // The desk number is waited for on its own, so row (0,2) is read only once its model has
        // it.
        waitUntil(() -> "A3".equals(order(v, 0, 2).deskNumber));
        // Row (0,2) is order 20240520002. Its row shows desk, visit count, the shared marker and
        // the customer picture URL.
        View shared = row(v, 0, 2);
        assertEquals("桌号：A3", text(shared, R.id.paid_order_desk));
        assertEquals("到店3次", text(shared, R.id.paid_order_visits));
        assertEquals(View.VISIBLE, shared.findViewById(R.id.paid_order_shared).getVisibility());
        assertEquals("http://img.example/customer/9002.png",
                ((NetworkImageView) shared.findViewById(R.id.paid_order_picture)).getImageURL());
        // Row (0,1), order 20240520001, shows coupon and invoice marks. Row (1,0), order
        // 20240519002, shows the refund mark.
        View couponAndInvoice = row(v, 0, 1);
        assertEquals(View.VISIBLE, couponAndInvoice.findViewById(R.id.paid_order_coupon).getVisibility());
        assertEquals(View.VISIBLE, couponAndInvoice.findViewById(R.id.paid_order_invoice).getVisibility());
        assertEquals(View.VISIBLE, row(v, 1, 0).findViewById(R.id.paid_order_refund).getVisibility());
    }

    @Test
    public void failedLoadShowsErrorViewWhoseButtonLoadsAgain() throws Exception {
        // With employee 502 in shop 1002 the first load fails. The error view shows and the list
        // is hidden.
        signIn(502, 1002);
        PaidOrderListActivity list = open(PaidOrderListActivity.class);
        View error = list.findViewById(R.id.neterror_layout);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders(list).getVisibility());
        // After an empty rights list is put on employee 502 for shop 1002, the refresh button's
        // reload shows the list again with one order.
        backEnd.employees.get(502).rights.put(1002, new ArrayList<String>());
        list.findViewById(R.id.refresh_btn).performClick();
        waitUntil(() -> orders(list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("2024-05-20: 20240520101\n", shown(orders(list)));
    }

    @Test
    public void refreshWithoutNetworkShowsErrorView() throws Exception {
        PaidOrderListActivity list = loaded();
        // With no active network, the refresh shows the error view. The progress dialog mypDialog
        // is not left showing.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.findViewById(R.id.refresh_btn).performClick();
        waitUntil(() -> list.findViewById(R.id.neterror_layout).getVisibility() == View.VISIBLE);
        assertFalse(list.mypDialog.isShowing());
    }

    @Test
    public void titleSwitchesShop() throws Exception {
        // Stale VIP info and lastCount are seeded so the test can show that switching shops resets
        // them to "" and 0.
        context().getSharedPreferences("employeeShop", 0).edit().putString("ZZB_ClientCheckShopVipUsersInfoResponse", "{}")
                .putInt("lastCount", 7).commit();
        PaidOrderListActivity list = loaded();
        ListView shops = list.findViewById(R.id.shop_listview);
        // Tapping the title shows two shops. Item 1 is shop 1002, whose list holds the single
        // order 20240520101.
        list.findViewById(R.id.tv_title_ll).performClick();
        waitUntil(() -> shops.getVisibility() == View.VISIBLE);
        assertEquals(2, shops.getAdapter().getCount());
        shops.performItemClick(null, 1, 1);
        waitUntil(() -> shown(orders(list)).equals("2024-05-20: 20240520101\n"));
        assertEquals(View.GONE, shops.getVisibility());
        assertEquals("湖畔小馆（滨江店）", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        SharedPreferences sp = context().getSharedPreferences("employeeShop", 0);
        // The switch is kept in preferences, in the application's cache data and in the static
        // pre-order list, which now has one entry.
        assertEquals(1002, sp.getInt("shopId", 0));
        assertEquals("", sp.getString("ZZB_ClientCheckShopVipUsersInfoResponse", null));
        assertEquals(0, sp.getInt("lastCount", -1));
        assertEquals(1002, UXAplication.getInstance().mCacheData.getShopId());
        assertEquals(1, UXAplication.getPreOrderList().size());
    }

    @Test
    public void rowOpensOrderDetailOrSaysNotFound() throws Exception {
        PaidOrderListActivity list = loaded();
        // With order 20240520003 removed from backEnd, tapping row (0,0) gives the not-found
        // toast. Row (0,1) still opens detail for 20240520001.
        backEnd.orders.remove(20240520003L);
        tap(orders(list), 0, 0);
        waitUntil(() -> "未找到该点单".equals(ShadowToast.getTextOfLatestToast()));
        tap(orders(list), 0, 1);
        assertEquals(20240520001L, detailOpened(list));
    }

    @Test
    public void seatingOnDetailScreenMovesOrderBehindUnseated() throws Exception {
        PaidOrderListActivity list = loaded();
        // Order 20240520003 is at (0,0). Seating it from its detail screen and confirming the
        // dialog updates backEnd and the list that is still open.
        tap(orders(list), 0, 0);
        detailOpened(list);
        Activity detail = follow(list);
        detail.findViewById(R.id.is_check_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> backEnd.orders.get(20240520003L).seated && order(orders(list), 0, 1).hadSeat);
        // The seated order moves from (0,0) to (0,1), and its row shows the seated label.
        assertEquals(20240520003L, order(orders(list), 0, 1).preOrder19dianId);
        assertEquals("已入座", text(row(orders(list), 0, 1), R.id.paid_order_seat));
    }

    @Test
    public void firstEntryBindsPushAliasAndFindsSameBuild() throws Exception {
        loaded();
        // On first entry the list binds push alias UXS501 to employee 501 and clears
        // UXAplication.isFirstIntoList. With backEnd's version data unchanged, no update dialog
        // appears and no service starts.
        waitUntil(() -> backEnd.aliases.containsKey("UXS501") && !UXAplication.isFirstIntoList);
        assertEquals(501, (int) backEnd.aliases.get("UXS501"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void optionalUpdateGoesToUpgradeService() throws Exception {
        // A later build that is not forced starts AppUpgradeService. The download URL and the
        // change notes are passed as extras.
        backEnd.data.version.latestBuild = "1.1";
        loaded();
        waitUntil(() -> !UXAplication.isFirstIntoList);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        assertEquals(backEnd.url() + "/download/uxianservice.apk", service.getStringExtra("downloadUrl"));
        assertEquals("修复已知问题\n优化订单列表", service.getStringExtra("content"));
    }

    @Test
    public void buildNumbersCompareAsNumbers() throws Exception {
        // Compared as text, "1.10" sorts before "1.9" and no update would start. The started
        // service shows the parts are compared as numbers, 10 > 9.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.9";
        backEnd.data.version.latestBuild = "1.10";
        loaded();
        waitUntil(() -> !UXAplication.isFirstIntoList);
        assertEquals(AppUpgradeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDownloadsTheBuildButCannotInstallIt() throws Exception {
        backEnd.data.version.latestBuild = "1.1";
        backEnd.data.version.forceUpdate = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PaidOrderListActivity list = loaded();
        // A forced update asks in a dialog that cannot be cancelled. Confirming it opens a
        // download dialog whose progress text reaches 100%.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(asked).isCancelable());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String url = backEnd.url() + "/download/uxianservice.apk";
        // The saved file sits under uxianservice/Download. Its name is a space followed by the
        // URL-encoded download URL.
        File apk = new File(Environment.getExternalStorageDirectory(), "uxianservice/Download/ " + URLEncoder.encode(url, "UTF-8"));
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> ((TextView) download.findViewById(R.id.progress)).getText().toString().equals("已下载 100%"));
        // The URL is fetched again here so the byte count can be compared with the saved file.
        assertEquals(new URL(url).openStream().readAllBytes().length, apk.length());
        // not an apk signed as this app: checkApkFile refuses it, so install() is never reached
        assertFalse(list.checkApkFile(apk.getPath()));
        // After the check fails, the download dialog closes, the failure toast shows and no
        // activity is started.
        waitUntil(() -> !download.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        PaidOrderListActivity list = loaded();
        list.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(ask).getMessage().toString());
        // On the exit dialog, the neutral button confirms leaving. The activity is finishing once
        // the looper has run.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(list.isFinishing());
    }
}
