/*
 * Tests the dish search screen reached from the sell-off role: the results for a name, switching a
 * dish's sell-off state in place, and that quick retyping leaves only the results for the last
 * keywords.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualelix.uxianservice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DishSearchActivityTest extends DishTabTest {

    /** The search screen that the sell-off role's search bar opens. */
    private Activity search() throws Exception {
        Activity soldOut = role("菜品沽清");
        soldOut.findViewById(R.id.search_ll).performClick();
        return follow(soldOut);
    }

    @Test
    public void searchesByNameAndFlipsSellOffInPlace() throws Exception {
        Activity search = search();
        ListView list = (ListView) search.findViewById(R.id.search_listview);
        ((EditText) search.findViewById(R.id.search_keywords)).setText("可乐");
        // Typing alone starts the search; two rows match the keywords in the back end's data.
        waitUntil(() -> rows(list) == 2);
        View row = row(list, 1);
        assertEquals("可乐    大瓶    ￥12.00", text(row, R.id.tv_dish_sold_out_name));
        assertEquals("取消沽清", text(row, R.id.btn_dish_sold_out));
        row.findViewById(R.id.btn_dish_sold_out).performClick();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row stays in the list after the switch and only its button text changes; dish 1072
        // in the back end is no longer sold off.
        assertEquals(2, rows(list));
        assertEquals("沽清", text(row(list, 1), R.id.btn_dish_sold_out));
        assertFalse(backEnd.dishes.get(1072).sellOff);
    }

    @Test
    public void typingOnShowsOnlyTheLastKeywordsResults() throws Exception {
        Activity search = search();
        ListView list = (ListView) search.findViewById(R.id.search_listview);
        EditText keywords = (EditText) search.findViewById(R.id.search_keywords);
        keywords.setText("可");
        keywords.setText("可乐");
        waitUntil(() -> rows(list) == 2);
        // Waits past any late reply to the first keyword, then checks the list still holds two
        // rows and one footer, so the earlier search added neither rows nor a second footer.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows(list));
        assertEquals(1, list.getFooterViewsCount());
    }
}
