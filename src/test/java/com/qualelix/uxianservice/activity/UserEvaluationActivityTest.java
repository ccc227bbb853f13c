/*
 * Checks the shop evaluation screen for employee 501 in shop 1001. The header must show the
 * finished order count, the score, the points still needed to upgrade and the good-evaluation
 * ratio. Evaluations are grouped by month in an expandable list, and the next page loads when its
 * footer comes into view. Tapping the help title loads the back end's help URL, and tapping a row
 * starts the order detail screen with that order's response.
 */
package com.qualelix.uxianservice.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserEvaluationActivity with ShopLevelFragement: shop level and customer evaluations over 1502 pages. */
public class UserEvaluationActivityTest extends AppTest {

    /**
     * Both fields are set by firstPage and read by text, so every test calls firstPage before
     * anything else.
     */
    private UserEvaluationActivity screen;
    private ExpandableListView list;

    /** Opens the screen for employee 501 in shop 1001 and waits for the first page. */
    private ExpandableListAdapter firstPage() throws Exception {
        signIn(501, 1001);
        screen = open(UserEvaluationActivity.class);
        list = (ExpandableListView) screen.findViewById(R.id.evaluation_list);
        // The expandable adapter exists only after the first reply has been handled, so the test
        // waits for it.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelScoreRatioAndDateGroupsThenNextPageAtEnd() throws Exception {
        final ExpandableListAdapter adapter = firstPage();
        assertEquals("已完成订单量: 3215 单", text(R.id.finished_ordercount));
        assertEquals("当前积分: 860", text(R.id.cur_score));
        assertEquals("离升级还需 140", text(R.id.upgrade_score));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.shop_level_container)).getChildCount());
        // The ratio container holds one child per evaluation value: good, middling and bad.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.comment_ratio)).getChildCount());
        assertTrue(text(R.id.positive_comments).startsWith("70.83")); // 17 of 24 good
        // The first page holds 20 evaluations, newest first. They split into 15 from the later
        // month and 5 from the earlier one.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("2024.05", adapter.getGroup(0));
        assertEquals("2024.04", adapter.getGroup(1));
        assertEquals(15, adapter.getChildrenCount(0));
        assertEquals(5, adapter.getChildrenCount(1));

        list.setSelection(list.getCount() - 2); // the last row: the load-more footer comes into view
        // The second page's first four rows fall in the earlier month. They join group 1, taking
        // it from 5 to 9 children, and no third group appears.
        waitUntil(() -> adapter.getChildrenCount(1) == 9);
        assertEquals(2, adapter.getGroupCount());
    }

    @Test
    public void helpOpensTheStandInsHelpPage() throws Exception {
        firstPage();
        screen.findViewById(R.id.help_title).performClick();
        HelpActivity help = (HelpActivity) follow(screen);
        // The web view must load exactly the helpUrl the back end returned with the evaluations.
        assertEquals(backEnd.data.helpUrl, shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl());
    }

    @Test
    public void rowOpensItsOrderDetail() throws Exception {
        firstPage();
        // getPackedPositionForChild(0, 0) packs group 0, child 0. getFlatListPosition turns that
        // into the row index to click, counting group headers as rows.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // The detail activity starts some time after the click, so the test waits for the intent
        // instead of taking it at once.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        UXPreOrderListDetailResponse detail = (UXPreOrderListDetailResponse) next.getBundleExtra("orderListDetailResponse")
                .getSerializable("orderListDetailResponse");
        // The newest evaluation's order id must arrive in the serialized detail, which shows that
        // the tapped row and the opened detail refer to the same order.
        assertEquals(20240520002L, detail.preOrder19dianId);
    }
}
