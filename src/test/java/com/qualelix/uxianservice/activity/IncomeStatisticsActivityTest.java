/*
 * Checks the income statistics screen. Its WebView loads the income page, and the page's alert
 * swaps the fragment for the publish form. Back restores the statistics fragment, and the return
 * button then finishes the activity.
 */
package com.qualelix.uxianservice.activity;

import android.webkit.WebView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.fragment.IncomeStatisticsFragment;
import com.qualelix.uxianservice.fragment.PublishFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncomeStatisticsActivityTest extends PromotionScreen {

    @Test
    public void incomeAlertOpensPublishFormAndBackCloses() {
        IncomeStatisticsActivity screen = open(IncomeStatisticsActivity.class);
        WebView page = screen.findViewById(R.id.income_webview);
        assertEquals("http://203.0.113.10/AppPages/discountCoupons/incomeStatistics.html", shadowOf(page).getLastLoadedUrl());
        // alert comes from the PromotionScreen base and fires the page's alert call; the fragment
        // check after it shows that the publish form replaced the statistics page.
        alert(page);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.activity_fragment) instanceof PublishFragment);
        screen.onBackPressed();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.activity_fragment) instanceof IncomeStatisticsFragment);
        tap(screen, R.id.title_return);
        assertTrue(screen.isFinishing());
    }
}
