/*
 * Shows a web page whose URL comes from the cached shopping-mall URL, with the cookie and city id
 * filled in. onResume loads it unless the intent carries "apkFilePath", the refresh button reloads
 * it, and links open in the same WebView. Back navigation depends on the current URL's page name:
 * most pages return to the city URL, the failure page returns to a remembered scoreuse URL, and
 * the index page offers to exit the app. The chrome client sets the title, remembers the scoreuse
 * URL and switches between the back and refresh buttons.
 */
package com.qualelix.uxianservice.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.util.UXHelper;
import com.qualelix.uxianservice.util.VAAppManager;

public class IntegralActivity extends BaseActivity{
	
	private WebView webView;
	/**
	 * Counts scoreuse.html titles seen since the last index.aspx title. It is reset to 0 on the
	 * index page.
	 */
	int countFlag=0;
	/**
	 * cityUrl is the fully filled URL from loadingUrl. scoreuseUrl is set in onReceivedTitle.
	 */
	String cityUrl,scoreuseUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setDomStorageEnabled(true);
		// With caching off and the existing cache cleared, each load is fetched again rather than
		// taken from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingUrl();
			}
		});
	}
	
	@Override
	protected void onResume() {
		if(!getIntent().hasExtra("apkFilePath")){
			loadingUrl();
		}
		super.onResume();
	}
	
	/**
	 * 加载URL
	 */
	private void loadingUrl() {
		String url = UXAplication.getInstance().mCacheData.getShoppingMallURL();
		if (!TextUtils.isEmpty(url)) {
			// "{0}" is replaced by the cookie and "{1}" by the city id. For example, a template
			// ending "city={1}" with city id 5 becomes "city=5".
			url = url.replace("{0}", UXAplication.getInstance().mCacheData.getCookie());
			cityUrl = url.replace("{1}", UXAplication.getInstance().mCacheData.getCityId()+"");
			
			webView.loadUrl(cityUrl);
			// The clients are set after loadUrl and replaced on every refresh.
			webView.setWebChromeClient(new MyWebChromeClient());
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link into this view and returning true keeps navigation inside
					// the WebView.
					view.loadUrl(url);
					return true;
				}
			});
		}
	}
	
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	private void goBack() {
		// Back does nothing when no URL is loaded yet, or when the URL matches none of the page
		// names below.
		if(webView != null && !TextUtils.isEmpty(webView.getUrl())){
			if(webView.getUrl().contains("scoresuccess.html")){
				webView.loadUrl(cityUrl);
			}else if(webView.getUrl().contains("index.aspx")) {
				UXHelper.showDialog(this, "提示", "确定退出吗？", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming the dialog exits the whole app through the app manager, not
						// just this screen.
						VAAppManager.getAppManager().AppExit(getApplicationContext(), true);
					}
				}, "取消", null);
			}else if(webView.getUrl().contains("scorefailure.html")){
				Log.e("scoreuseUrl", "scoreuseUrl==="+scoreuseUrl);
				// Returns to the first scoreuse.html page recorded since the last index page.
				webView.loadUrl(scoreuseUrl);
			}else if(webView.getUrl().contains("scorelog.html")){
				webView.loadUrl(cityUrl);
			}else if(webView.getUrl().contains("scorenote.html")){
				webView.loadUrl(cityUrl);
			}else if(webView.getUrl().contains("scoreuse.html")){
				webView.loadUrl(cityUrl);
			}
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			TextView textView = (TextView) findViewById(R.id.tv_title);
			textView.setText(title);
			
			Log.e("onReceivedTitle", view.getUrl()+"---");
			// The first scoreuse.html page seen since the index page is remembered so that the
			// failure page can go back to it.
			if(view.getUrl().contains("scoreuse.html")){
				countFlag++;
				if(countFlag==1){
					scoreuseUrl=view.getUrl();
				}
			}
			
			// On the index page the back button is hidden and refresh is shown. Every other page
			// swaps the two.
			if(view.getUrl().contains("index.aspx")){
				countFlag=0;
				findViewById(R.id.back).setVisibility(View.GONE);
				findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.back).setVisibility(View.VISIBLE);
				findViewById(R.id.refresh_btn).setVisibility(View.GONE);
			}
		}

	}
}
