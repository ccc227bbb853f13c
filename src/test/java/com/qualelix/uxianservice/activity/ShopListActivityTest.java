/*
 * Robolectric checks of the shop list screen. One test taps the second of two shops. It expects
 * that shop's id, city and name in the employeeShop preferences, and the main screen started with
 * flag 1. The other test empties the employee's shop rights. It expects the tips panel with the
 * service phone, and a dial intent when the call button is tapped.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopListActivityTest extends AppTest {

    @Test
    public void tapStoresShopAndOpensOrderTab() throws Exception {
        signIn(501, 0);
        ShopListActivity shops = open(ShopListActivity.class);
        final ListView list = shops.findViewById(R.id.lv_shop);
        // The adapter is set only once loading has finished, so the test polls for it before
        // counting rows.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row. The clicked view is null because only the item-click
        // listener is exercised.
        list.performItemClick(null, 1, 1);
        SharedPreferences sp = context().getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
        assertEquals(1002, sp.getInt("shopId", 0));
        assertEquals(87, sp.getInt("cityId", 0));
        assertEquals("湖畔小馆（滨江店）", sp.getString("shopName", ""));
        Intent next = shadowOf(shops).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen passes the same flag 1 when a shop is already stored, so both paths
        // open the main screen in the same way.
        assertEquals(1, next.getBundleExtra("flag").getInt("flag"));
    }

    @Test
    public void noShopShowsServicePhoneToCall() throws Exception {
        // The shop list reply is built from the keys of this rights map, so clearing it leaves the
        // employee with no shops at all.
        backEnd.employees.get(502).rights.clear();
        signIn(502, 0);
        ShopListActivity shops = open(ShopListActivity.class);
        final View tips = shops.findViewById(R.id.shop_list_tips_ll);
        waitUntil(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("您还没有可管理的门店，请联系客服：4008201919", ((TextView) shops.findViewById(R.id.tv_no_shop_tips)).getText().toString());
        shops.findViewById(R.id.reason_call_btn).performClick();
        Intent dial = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008201919", dial.getDataString());
    }
}
