/*
 * Displays a VIP statistics web page through BaseWebViewFragment. The return button finishes the
 * host activity, and refresh reloads the page. A JavaScript alert from the page is taken as a
 * signal to open MemberPopularizeFragment, and its message is ignored.
 */
package com.qualelix.uxianservice.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.qualelix.uxianservice.R;

public class MemberStatisticsFragment extends BaseWebViewFragment implements
		View.OnClickListener {

    @Override
    String getUrl() {
        return "http://203.0.113.10/AppPages/discountCoupons/vipStatistics.html";
    }

    @Override
    void onGetPageTitle(WebView webView, String s) {

    }

    @Override
	public int getLayoutResource() {
		return R.layout.fragment_member_statistics;
	}

	@Override
	public void initView(LayoutInflater inflater) {
        // The WebView from this layout is handed to the base class, which the refresh button then
        // reloads through mWebView.
        setWebView((WebView) findViewById(R.id.member_promotion_webview));
        findViewById(R.id.fresh_title).setOnClickListener(this);
        findViewById(R.id.title_return).setOnClickListener(this);
	}

	@Override
	public void onJsAlert(String url, String message, JsResult result) {

		// Any alert, whatever its text, opens the promotion form.
		goNextFragment(new MemberPopularizeFragment());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			getActivity().finish();
			break;
		case R.id.fresh_title:
			mWebView.reload();
			break;

		default:
			break;
		}
	}

}
