/*
 * Tests the order search screen that the paid-order list opens. Typed digits find orders the list
 * has already loaded, and tapping a result opens its detail and closes the search. Results are
 * read and tapped with PaidOrderListActivityTest's helpers, because they group by date like the
 * main list.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchOrderListActivityTest extends AppTest {

    @Test
    public void typedDigitsFindLoadedOrdersAndRowOpensOne() throws Exception {
        signIn(501, 1001);
        PaidOrderListActivity list = open(PaidOrderListActivity.class);
        // The test waits until the static pre-order list is filled before it opens search.
        waitUntil(() -> UXAplication.getPreOrderList() != null);
        list.findViewById(R.id.search_btn).performClick();
        Activity search = follow(list);
        ((EditText) search.findViewById(R.id.search_keywords)).setText("1391");
        ShadowLooper.idleMainLooper();
        ExpandableListView found = search.findViewById(R.id.search_listview);
        // Keyword "1391" matches one order on each of two dates. Tapping (1,0) picks 20240519001
        // and also finishes the search screen.
        assertEquals("2024-05-20: 20240520001\n2024-05-19: 20240519001\n", PaidOrderListActivityTest.shown(found));
        PaidOrderListActivityTest.tap(found, 1, 0);
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(20240519001L, PaidOrderListActivityTest.detailId(shadowOf(search).peekNextStartedActivity()));
        assertTrue(search.isFinishing());
    }

    @Test
    public void cancelCloses() {
        SearchOrderListActivity search = open(SearchOrderListActivity.class);
        search.findViewById(R.id.cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
