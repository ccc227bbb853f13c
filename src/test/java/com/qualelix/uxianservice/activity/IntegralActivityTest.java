/*
 * Checks the points-mall screen. Its index URL carries the session cookie and city 87, and the
 * back button steps from a followed link back to the index. System Back on the index shows the
 * exit confirmation. With no page followed, neither back control shows a dialog or closes the
 * screen.
 */
package com.qualelix.uxianservice.activity;

import android.webkit.WebView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IntegralActivityTest extends AppTest {

    @Test
    public void mallOpensWithCookieAndCityAndBackGoesByPage() throws Exception {
        signIn(501, 1001);
        // Opening the paid-order list fills the cached mall URL, and the mall screen reads that
        // URL, so the wait has to come before the mall opens.
        open(PaidOrderListActivity.class);
        waitUntil(() -> UXAplication.getInstance().mCacheData.getShoppingMallURL() != null);
        IntegralActivity mall = open(IntegralActivity.class);
        WebView page = mall.findViewById(R.id.webview);
        // City 87 is the city of shop 1001 in the employee's shop list, as the stored shop string
        // in the sign-in test shows.
        String index = "http://mall.example/AppPages/scoreMall/index.aspx?cookie="
                + UXAplication.getInstance().mCacheData.getCookie() + "&cityId=87";
        assertEquals(index, shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://mall.example/AppPages/scoreMall/scorelog.html");
        mall.findViewById(R.id.back).performClick();
        assertEquals(index, shadowOf(page).getLastLoadedUrl());
        // The back button stepped within the page, so no dialog has been made yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        mall.onBackPressed();
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void backBeforeAnyPageStaysOnTheMall() throws Exception {
        signIn(501, 1001);
        IntegralActivity mall = open(IntegralActivity.class);
        mall.onBackPressed();
        mall.findViewById(R.id.back).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(mall.isFinishing());
    }
}
