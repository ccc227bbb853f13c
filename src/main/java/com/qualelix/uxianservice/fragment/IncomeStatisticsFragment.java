/*
 * Displays an income statistics web page through BaseWebViewFragment, which is given the layout,
 * the WebView and the page address through the overrides here. The return button finishes the host
 * activity, and the refresh button reloads the page. A JavaScript alert from the page does not
 * show its text: it is taken as a signal to move to PublishFragment.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.qualelix.uxianservice.R;

public class IncomeStatisticsFragment extends BaseWebViewFragment implements
		View.OnClickListener {

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_income_statistics;
	}

	@Override
	public void initView(LayoutInflater inflater) {
		findViewById(R.id.refresh_title).setOnClickListener(this);
		findViewById(R.id.title_return).setOnClickListener(this);
		// The WebView from this layout is handed to the base class, which the refresh button then
		// reloads through mWebView.
		setWebView((WebView) findViewById(R.id.income_webview));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			getActivity().finish();
			break;
		case R.id.refresh_title:
			mWebView.reload();
			break;

		default:
			break;
		}
	}

	@Override
	public void onJsAlert(String url, String message, JsResult result) {

		// The alert's message and result are ignored; any alert leads to PublishFragment.
		goNextFragment(new PublishFragment());
	}

	@Override
	String getUrl() {
		return "http://203.0.113.10/AppPages/discountCoupons/incomeStatistics.html";
	}

	/**
	 * Page titles are ignored here.
	 */
	@Override
	void onGetPageTitle(WebView webView, String s) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
