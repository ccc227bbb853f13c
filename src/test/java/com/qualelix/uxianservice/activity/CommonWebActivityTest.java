/*
 * Follows a topic link from the member tab's web page into the common web screen. It then checks
 * the loaded page, the title taken from the page, the reload button, and the finish call sent from
 * the page.
 */
package com.qualelix.uxianservice.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualelix.uxianservice.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonWebActivityTest extends MemberPage {

    @Test
    public void topicPageShowsTitleReloadsAndCloses() throws Exception {
        MemberFragmentActivity members = membersTab();
        pageCalls((WebView) members.findViewById(R.id.member_webview), "{\"type\":\"tj\",\"value\":\"topic.html\"}");
        CommonWebActivity topic = (CommonWebActivity) follow(members);
        WebView page = topic.findViewById(R.id.webview);
        String url = "http://app.example/AppPages/discountService/topic.html";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Calls the screen's chrome client directly, as a loaded page would, to set the title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "推荐专题");
        assertEquals("推荐专题", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());

        page.loadUrl("http://app.example/AppPages/discountService/topic2.html");
        View right = topic.findViewById(R.id.right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        // Once a second page is loaded the right button shows, and tapping it loads the first URL
        // again.
        right.performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        pageCalls(page, "{\"type\":\"finish\",\"value\":\"1\"}");
        assertTrue(topic.isFinishing());
    }
}
