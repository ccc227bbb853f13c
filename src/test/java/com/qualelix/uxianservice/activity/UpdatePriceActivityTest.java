/*
 * Drives the price role of the dish tab. A search for one dish name yields two scales, and tapping
 * the first opens the price screen filled with that scale's price. A valid save changes the back
 * end's dish price and stores the new task id in the employeeShop preferences. Each invalid input
 * gives its own toast, and the screen stays open with the price unchanged.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.qualelix.uxianservice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpdatePriceActivityTest extends DishTabTest {

    /** The price role's search for 酸菜鱼, which finds the 小份 and 大份 scales. */
    private ListView search() throws Exception {
        DishSearchActivity search = (DishSearchActivity) role("修改价格");
        ListView list = (ListView) search.findViewById(R.id.search_listview);
        ((EditText) search.findViewById(R.id.search_keywords)).setText("酸菜鱼");
        // Setting the keyword is enough to start the search. Its results arrive later, so the test
        // waits for both scales instead of sleeping.
        waitUntil(() -> rows(list) == 2);
        return list;
    }

    private UpdatePriceActivity open小份() throws Exception {
        ListView list = search();
        // A row shows the name, the scale and the price with two decimals, separated by four
        // spaces.
        assertEquals("酸菜鱼    小份    ￥48.00", text(row(list, 0), R.id.item_text));
        shadowOf(list).performItemClick(0);
        UpdatePriceActivity screen = (UpdatePriceActivity) follow((DishSearchActivity) list.getContext());
        assertEquals("48.00", text(screen, R.id.price));
        return screen;
    }

    @Test
    public void changesAPriceAndKeepsTheTaskId() throws Exception {
        UpdatePriceActivity screen = open小份();
        ((EditText) screen.findViewById(R.id.price)).setText("52.5");
        screen.findViewById(R.id.save).performClick();
        waitUntil(screen::isFinishing);
        // Dishes in the back end are keyed by price id. A delta of 0 demands the exact float that
        // 52.5 parses to.
        assertEquals(52.5f, backEnd.dishes.get(1021).price, 0);
        // The back end records one task per price change. After this single save, the first key of
        // priceTasks is the id the app must have stored.
        long taskId = backEnd.priceTasks.keySet().iterator().next();
        assertEquals(taskId, context().getSharedPreferences("employeeShop", Context.MODE_PRIVATE).getLong("taskId", 0));
        // A fresh search proves the list reads the saved price back from the back end, formatted
        // as 52.50.
        assertEquals("酸菜鱼    小份    ￥52.50", text(row(search(), 0), R.id.item_text));
    }

    @Test
    public void refusesAnEmptyPartialOrTooLargePrice() throws Exception {
        UpdatePriceActivity screen = open小份();
        EditText price = (EditText) screen.findViewById(R.id.price);
        // Each bad input gets its own toast: an empty field, a lone dot that is no number, and six
        // integer digits, one more than the five allowed.
        price.setText("");
        screen.findViewById(R.id.save).performClick();
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
        price.setText(".");
        screen.findViewById(R.id.save).performClick();
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());
        price.setText("100000");
        screen.findViewById(R.id.save).performClick();
        assertEquals("最多只能输入5位整数及2位小数", ShadowToast.getTextOfLatestToast());
        // No refusal finishes the screen or reaches the back end, so the dish keeps its price of
        // 48.
        assertFalse(screen.isFinishing());
        assertEquals(48f, backEnd.dishes.get(1021).price, 0);
    }
}
