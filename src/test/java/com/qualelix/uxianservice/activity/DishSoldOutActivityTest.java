/*
 * Tests the sell-off screens of the dish tab. The dish list shows dishes in pages of ten with a
 * load-more footer, selling one off removes it from the list and marks it in the back end, and the
 * cancel tab lists sold-off items. A refresh picks up a change made directly in the back end, and
 * the ingredient role shows no search panel.
 */
package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.qualelix.uxianservice.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DishSoldOutActivityTest extends DishTabTest {

    @Test
    public void listsDishesOnSaleByPagesAndSellsOneOff() throws Exception {
        Activity screen = role("菜品沽清");
        ListView list = (ListView) screen.findViewById(R.id.dish_listview);
        waitUntil(() -> rows(list) == 10);
        // Child 10 is the footer, right after the ten dish rows of the first page.
        View footer = row(list, 10);
        assertEquals("加载更多", text(footer, R.id.loadMoreButton));
        footer.findViewById(R.id.loadMoreButton).performClick();
        waitUntil(() -> rows(list) == 11);
        assertEquals("番茄炒蛋    例份    ￥16.00", text(row(list, 10), R.id.tv_dish_sold_out_name));
        // With 11 dishes on sale the second page holds one row, and the footer text changes once
        // no more pages remain.
        assertEquals("没有更多信息", text(footer, R.id.loadMoreButton));

        View first = row(list, 0);
        assertEquals("宫保鸡丁    例份    ￥38.00", text(first, R.id.tv_dish_sold_out_name));
        assertEquals("沽清", text(first, R.id.btn_dish_sold_out));
        first.findViewById(R.id.btn_dish_sold_out).performClick();
        // The count drops from 11 to 10 once the sold-off dish leaves the list.
        waitUntil(() -> rows(list) == 10);
        assertTrue(backEnd.dishes.get(1011).sellOff);

        ((RadioButton) screen.findViewById(R.id.cancel_sold_btn)).setChecked(true);
        // The cancel tab lists four sold-off dishes, with the one just sold off first.
        waitUntil(() -> rows(list) == 4);
        assertEquals("宫保鸡丁    例份    ￥38.00", text(row(list, 0), R.id.tv_dish_sold_out_name));
        assertEquals("取消沽清", text(row(list, 0), R.id.btn_dish_sold_out));
    }

    @Test
    public void refreshShowsDishesSoldOffElsewhere() throws Exception {
        Activity screen = role("菜品沽清");
        ListView list = (ListView) screen.findViewById(R.id.dish_listview);
        waitUntil(() -> rows(list) == 10);
        backEnd.dishes.get(1011).sellOff = true;
        screen.findViewById(R.id.refresh_btn).performClick();
        // Waiting on the first row's text as well as the count tells the refreshed list from the
        // old one, which also has ten rows.
        waitUntil(() -> rows(list) == 10
                && !"宫保鸡丁    例份    ￥38.00".equals(text(row(list, 0), R.id.tv_dish_sold_out_name)));
        assertEquals("番茄炒蛋    例份    ￥16.00", text(row(list, 9), R.id.tv_dish_sold_out_name));
    }

    @Test
    public void sellsOffIngredients() throws Exception {
        Activity screen = role("配菜沽清");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_search_panel).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.dish_listview);
        waitUntil(() -> rows(list) == 3);
        assertEquals("加蛋    ￥2.00", text(row(list, 0), R.id.tv_dish_sold_out_name));
        row(list, 0).findViewById(R.id.btn_dish_sold_out).performClick();
        waitUntil(() -> rows(list) == 2);
        // Ingredient 301 is marked sold off in the back end, and its row leaves the on-sale list
        // of three.
        assertTrue(backEnd.ingredients.get(301).sellOff);

        ((RadioButton) screen.findViewById(R.id.cancel_sold_btn)).setChecked(true);
        waitUntil(() -> rows(list) == 2);
        assertEquals("加蛋    ￥2.00", text(row(list, 0), R.id.tv_dish_sold_out_name));
        assertEquals("香菜    ￥0.50", text(row(list, 1), R.id.tv_dish_sold_out_name));
    }
}
