/*
 * Checks the members tab's web page and the calls it makes into the app through the
 * redEnvelopeShare bridge, using membersTab, pageCalls and bridgeCall from MemberPage. The page
 * loads for shop 1001 and employee 501, and the shop's member totals are cached in prefs. Each
 * JSON call type opens its own screen or toast, and the bridge's named methods open the same
 * screens as their JSON forms. started() takes the next started intent, so each check uses up one
 * start.
 */
package com.qualelix.uxianservice.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.util.UXConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberFragmentActivityTest extends MemberPage {

    /**
     * The shop and employee in the query are those of the session that membersTab signs in.
     */
    static final String PAGE = "http://app.example/AppPages/member/index.html?shopId=1001&employeeId=501";

    private String started(MemberFragmentActivity members) {
        return shadowOf(members).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void membersTabLoadsThePageOfShopAndEmployee() throws Exception {
        MemberFragmentActivity members = membersTab();
        assertEquals(PAGE, shadowOf((WebView) members.findViewById(R.id.member_webview)).getLastLoadedUrl());
        // The member-totals reply is kept as JSON text under its response name, so a substring
        // match on shopTotalCount is enough.
        assertTrue(context().getSharedPreferences("employeeShop", 0)
                .getString("ZZB_ClientCheckShopVipUsersInfoResponse", "").contains("\"shopTotalCount\":1260"));
        members.findViewById(R.id.help_btn).performClick();
        assertEquals(HelpActivity.class.getName(), started(members));
    }

    @Test
    public void pageCallsOpenTheirScreens() throws Exception {
        MemberFragmentActivity members = membersTab();
        WebView page = members.findViewById(R.id.member_webview);
        // A discomment call looks the order up first, and the detail screen starts after that
        // reply, hence the wait.
        pageCalls(page, "{\"type\":\"discomment\",\"value\":\"20240520001\"}");
        waitUntil(() -> shadowOf(members).peekNextStartedActivity() != null);
        Intent detail = shadowOf(members).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order reaches the detail screen as a Serializable inside a Bundle extra, and both
        // use the key orderListDetailResponse.
        assertEquals(20240520001L, ((UXPreOrderListDetailResponse) detail.getBundleExtra("orderListDetailResponse")
                .getSerializable("orderListDetailResponse")).preOrder19dianId);
        // The second order id ends in the empty-order toast instead of a screen.
        pageCalls(page, "{\"type\":\"discomment\",\"value\":\"20240520101\"}");
        waitUntil(() -> "该点单为空".equals(ShadowToast.getTextOfLatestToast()));

        pageCalls(page, "{\"type\":\"detail\",\"value\":\"couponDetail.html?id=3\"}");
        // A relative path is resolved against the discountService folder, not the member page's
        // folder, and is handed over in the static mTempWebURL rather than in the intent.
        assertEquals("http://app.example/AppPages/discountService/couponDetail.html?id=3", UXConstant.mTempWebURL);
        // A detail call starts its screen with an empty title.
        assertEquals("", shadowOf(members).getNextStartedActivity().getStringExtra("title"));
        pageCalls(page, "{\"type\":\"post\",\"value\":\"post.html\"}");
        assertEquals(CommonWebActivity.class.getName(), started(members));
        pageCalls(page, "{\"type\":\"tj\",\"value\":\"topic.html\"}");
        // A tj call marks the started screen with the extra right set to "right".
        assertEquals("right", shadowOf(members).getNextStartedActivity().getStringExtra("right"));
        assertEquals("http://app.example/AppPages/discountService/topic.html", UXConstant.mTempWebURL);
        pageCalls(page, "{\"type\":\"help\",\"value\":\"1\"}");
        assertEquals(HelpActivity.class.getName(), started(members));

        // Loading another page first makes it visible that the refresh call returns the view to
        // the member index.
        page.loadUrl("http://app.example/AppPages/member/list.html");
        pageCalls(page, "{\"type\":\"refresh\",\"value\":\"1\"}");
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pageCallsTheBridgesOtherMethods() throws Exception {
        MemberFragmentActivity members = membersTab();
        WebView page = members.findViewById(R.id.member_webview);
        // The bridge's methods take the path as a String, and goHelpActivity takes no argument, so
        // bridgeCall finds each method by the number of String arguments.
        bridgeCall(page, "goDetailActivity", "couponDetail.html?id=3");
        assertEquals("", shadowOf(members).getNextStartedActivity().getStringExtra("title"));
        bridgeCall(page, "jumpPostWebpage", "post.html");
        assertEquals(CommonWebActivity.class.getName(), started(members));
        bridgeCall(page, "jumpTJWebpage", "topic.html");
        assertEquals("right", shadowOf(members).getNextStartedActivity().getStringExtra("right"));
        bridgeCall(page, "goHelpActivity");
        assertEquals(HelpActivity.class.getName(), started(members));
    }
}
