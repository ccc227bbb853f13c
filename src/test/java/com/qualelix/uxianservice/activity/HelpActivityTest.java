/*
 * Checks the help screen's WebView under Robolectric. It starts on the level-help page, and a link
 * tapped in the page loads in the same view. Back first returns to the earlier page and keeps the
 * screen open, after which the title's return button closes it. Recreating the activity destroys
 * the old WebView, and the new one loads the start page again.
 */
package com.qualelix.uxianservice.activity;

import android.webkit.WebView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.util.UXConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends AppTest {

    @Test
    public void backStepsThroughTheHelpPages() {
        HelpActivity help = open(HelpActivity.class);
        WebView page = help.findViewById(R.id.webview_help);
        assertEquals(UXConstant.LEVEL_HELP_URL, shadowOf(page).getLastLoadedUrl());
        // the WebView keeps each page it shows in its history; the user follows a link
        shadowOf(page).pushEntryToHistory(UXConstant.LEVEL_HELP_URL);
        String rule = "http://pos.vendor.example/apppages/levelRule.html";
        // The test calls shouldOverrideUrlLoading as the WebView would for a tapped link, and the
        // client loading it in place makes the link the last loaded URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, rule);
        assertEquals(rule, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its own, so each shown page is pushed by hand
        // to give the back step below a page to return to.
        shadowOf(page).pushEntryToHistory(rule);

        // With an earlier page in the history, Back goes to that page instead of closing the
        // screen.
        help.onBackPressed();
        assertEquals(UXConstant.LEVEL_HELP_URL, page.getUrl());
        assertFalse(help.isFinishing());
        help.findViewById(R.id.title_return).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void turningTheScreenDestroysTheEarlierPage() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        WebView page = controller.get().findViewById(R.id.webview_help);
        controller.recreate();
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertEquals(UXConstant.LEVEL_HELP_URL, shadowOf((WebView) controller.get().findViewById(R.id.webview_help)).getLastLoadedUrl());
        // Runs the rest of the lifecycle so the recreated activity's WebView is torn down as well.
        controller.pause().stop().destroy();
    }
}
