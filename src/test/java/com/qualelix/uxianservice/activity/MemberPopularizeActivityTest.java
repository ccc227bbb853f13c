/*
 * Fills in the member push form reached from the statistics page's alert. The name and the count
 * come from text prompts, and the dates come from the date picker. The reason and type rows each
 * open a sub-screen, whose finish title returns to the form fragment.
 */
package com.qualelix.uxianservice.activity;

import android.webkit.WebView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.fragment.MemberPopularizeFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberPopularizeActivityTest extends PromotionScreen {

    /**
     * The tapped row opens its sub-screen, and the finish title must bring back the
     * MemberPopularizeFragment form.
     */
    private void opensAndComesBack(MemberPopularizeActivity screen, int row) {
        tap(screen, row);
        tap(screen, R.id.finish_title);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.activity_fragment) instanceof MemberPopularizeFragment);
    }

    @Test
    public void statisticsAlertOpensMemberPushForm() {
        MemberPopularizeActivity screen = open(MemberPopularizeActivity.class);
        WebView page = screen.findViewById(R.id.member_promotion_webview);
        assertEquals("http://203.0.113.10/AppPages/discountCoupons/vipStatistics.html", shadowOf(page).getLastLoadedUrl());
        alert(page);

        tap(screen, R.id.popularize_name_layout);
        answer("老客回馈");
        assertEquals("老客回馈", text(screen, R.id.popularize_name));
        tap(screen, R.id.popularize_date_layout);
        // The range starts today and ends ten days later, so it is valid on whatever day the test
        // runs.
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 10);
        pickDates(screen, begin, end);
        // Months and days are formatted without zero padding and joined by a dash, matching how
        // the date field shows the range.
        SimpleDateFormat day = new SimpleDateFormat("yyyy.M.d");
        assertEquals(day.format(begin.getTime()) + "-" + day.format(end.getTime()), text(screen, R.id.popularize_date));
        opensAndComesBack(screen, R.id.popularize_reason_layout);
        opensAndComesBack(screen, R.id.popularize_type_layout);
        tap(screen, R.id.popularize_count_layout);
        answer("500");
        assertEquals("500", text(screen, R.id.popularize_count));
    }
}
