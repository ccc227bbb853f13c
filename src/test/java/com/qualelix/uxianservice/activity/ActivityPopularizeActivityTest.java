/*
 * Fills the publish form of the promotion screen one field at a time and checks that each choice
 * shows in its text field. Helpers from PromotionScreen tap the rows and answer the dialogs they
 * open.
 */
package com.qualelix.uxianservice.activity;

import android.view.ViewGroup;

import com.qualelix.uxianservice.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class ActivityPopularizeActivityTest extends PromotionScreen {

    @Test
    public void publishFormShowsEachChoice() {
        ActivityPopularizeActivity screen = open(ActivityPopularizeActivity.class);
        tap(screen, R.id.publish_create_layout);
        answer("新店返利");
        assertEquals("新店返利", text(screen, R.id.cashCoupon_name));

        tap(screen, R.id.choose_stores);
        ((ViewGroup) top(screen).findViewById(R.id.store_choose_grid)).getChildAt(2).findViewById(R.id.grid_choose_icon).performClick();
        tap(screen, R.id.finish_title);
        assertEquals("浦沿店", text(screen, R.id.activty_stores_name));

        // an end in the next year, under a week after the begin: the end moves to a week after it
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(screen, R.id.publish_valid_date_layout);
        // The begin of Dec 28 and end of Jan 2 lie 5 days apart, under a week, so the shown end
        // becomes Jan 4, seven days after the begin. Months print without a leading zero.
        pickDates(screen, new GregorianCalendar(next, Calendar.DECEMBER, 28), new GregorianCalendar(next + 1, Calendar.JANUARY, 2));
        assertEquals(next + ".12.28-" + (next + 1) + ".1.4", text(screen, R.id.activity_date));

        tap(screen, R.id.publish_full_back_layout1);
        answer("100", "20");
        assertEquals("￥100", text(screen, R.id.publish_full));
        assertEquals("￥20", text(screen, R.id.publish_back));
        tap(screen, R.id.publish_valid_count_layout);
        answer("30");
        assertEquals("30", text(screen, R.id.valide_day_count));
        tap(screen, R.id.publish_total_count_layout);
        // No values are given, so the expected 10000 is what the field shows when the dialog is
        // answered empty.
        answer();
        assertEquals("10000", text(screen, R.id.publish_total_count));
    }
}
