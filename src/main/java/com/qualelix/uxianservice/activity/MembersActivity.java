/*
 * Shows a shop's member statistics (cumulative and monthly new members for the shop and for its
 * city's top shops) plus a web page whose URL comes in the response. onResume first fills the
 * views from the last response cached as JSON in the "employeeShop" preferences, or from fixed
 * defaults, and then posts a fresh request. msgHander receives the reply, caches it and passes it
 * to setData. When the total has grown, setValue and delayed what-0 messages animate the
 * cumulative count upward. MyWebChromeClient swaps the whole layout for a full-screen container
 * while the page shows a custom view.
 */
package com.qualelix.uxianservice.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.JsonParse;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXMessageProxy;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_ClientCheckShopVipUsersInfoRequest;
import com.qualelix.uxianservice.message.ZZB_ClientCheckShopVipUsersInfoResponse;
import com.qualelix.uxianservice.util.UXConstant;

import java.util.Calendar;

public class MembersActivity extends BaseActivity {
	private ScrollView mScrollView;
	private TextView cumulativeMembers, cumulativeTopMembers,
			cumulativeCity, currentMoth;

	private LinearLayout mContentView;
	private FrameLayout mCustomViewContainer;

	MyWebChromeClient customChromeClient;
	private View mCustomView;
	SharedPreferences sp;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;


	private WebView webView;
	private int shopId = 0;
	/**
	 * Start value for the count animation, kept in step with the "lastCount" preference that
	 * setData compares new totals against.
	 */
	private int lastCount;
	/**
	 * Multiplier used in the animation step and in its end test; nothing in this class reassigns
	 * it from 1.
	 */
	private int rate = 1;
	
	/**
	 * Amount added to the shown count on each 50 ms tick; set by setValue.
	 */
	private int mRate;
	private int mValue;
	/**
	 * Count currently on screen while the animation runs.
	 */
	private int mCurValue;
	/**
	 * Total at which the animation stops and is shown exactly.
	 */
	private int mGoalValue;
	
	private ZZB_ClientCheckShopVipUsersInfoResponse lastResponse;
	
	public int  increasedCount;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_members);
		sp = getSharedPreferences("employeeShop", MODE_PRIVATE);
		initView();
	}

	private void requestQueryUpdateInfoResqeust() {
		// The shop id is re-read from preferences on each request and defaults to 0 when none is
		// stored.
		shopId = sp.getInt("shopId",0);
		ZZB_ClientCheckShopVipUsersInfoRequest reqMsg = new ZZB_ClientCheckShopVipUsersInfoRequest();
		reqMsg.shopId = shopId;
		// Replies come back through msgHander, whose case for this request stores and shows the
		// response.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, this.getClass().getName(),
				TaskType.TS_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST,
				ZZB_ClientCheckShopVipUsersInfoResponse.class);
		CommonHttpClient.post(MembersActivity.this, reqMsg, handler);
		// The spinner is shown after posting; msgHander hides it on any message it handles.
		showProgressBar("正在刷新，请稍候～");

	}

	
	private void initView() {
		
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		
		cumulativeMembers = (TextView) findViewById(R.id.cumulative_members_tv);
		newMembers = (TextView) findViewById(R.id.new_members_tv);
		

		cumulativeTopMembers = (TextView) findViewById(R.id.cumulative_top_members);
		newTopMembers = (TextView) findViewById(R.id.new_top_members);
		
		cumulativeCity = (TextView) findViewById(R.id.cumulative_city_tv);
		newCity = (TextView) findViewById(R.id.new_city_tv);

		currentMoth = (TextView) findViewById(R.id.current_moth);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		customChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(customChromeClient);
		// Links clicked in the page load in this same WebView, and returning true tells WebView
		// that the load was handled here.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		findViewById(R.id.refresh_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestQueryUpdateInfoResqeust();
					}
				});
	}

	/**
	 * 映射返回按钮
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves a full-screen custom view, then steps back through web history. Only
		// when neither applies does it fall to the default handling, which reaches onBackPressed
		// and so exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (mCustomView != null) {
					customChromeClient.onHideCustomView();
					return true;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回webView的上一页面
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			// mCustomViewContainer exists only after a custom view was once shown, and
			// onHideCustomView acts only while mCustomView is set.
			if (mCustomViewContainer != null)
				customChromeClient.onHideCustomView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each pause steps the page back by one history entry before the WebView is paused.
		if (webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回webView的上一页面
		} 
		webView.onPause();
	}



	@Override
	public void onBackPressed() {
		exitApp();
	}
	@Override
	protected void onResume() {
		
		 // Reads the response JSON that msgHander stored on the last successful refresh, so the
		 // screen shows data before the new request returns.
		 lastResponse = (ZZB_ClientCheckShopVipUsersInfoResponse) UXMessageProxy.getResponeMsg(
				sp.getString("ZZB_ClientCheckShopVipUsersInfoResponse",""),
				ZZB_ClientCheckShopVipUsersInfoResponse.class);
		

		if (lastResponse != null) {
			
			// Saving the cached total as "lastCount" means the next setData animates only the
			// growth since this cached response.
			SharedPreferences.Editor editorUserState = sp.edit();
			editorUserState.putInt("lastCount",lastResponse.shopTotalCount);
			editorUserState.commit();
			
			lastCount = lastResponse.shopTotalCount;
			
			
			cumulativeMembers.setText(lastResponse.shopTotalCount + "");
			newMembers.setText(lastResponse.currectMonthShopIncreasedCount+ "");
	
			cumulativeTopMembers.setText(lastResponse.currectCityTopShopTotalCount+ "" + "人");
			newTopMembers.setText(lastResponse.currectMonthTopShopIncreasedCount + "人");
			
			cumulativeCity.setText(lastResponse.currectCityName+ "" + "TOP门店累计会员");
			newCity.setText(lastResponse.currectCityName + "TOP门店新增会员");
			
			currentMoth.setText(lastResponse.currectMonth + "月份新增会员:");
			webView.loadUrl(lastResponse.shopVipWebUrl);

		} else {
			cumulativeMembers.setText("0");
			newMembers.setText("0");
					
			cumulativeTopMembers.setText("0人");
			newTopMembers.setText("0人");
			
			cumulativeCity.setText("杭州"+ "" + "TOP门店累计会员");
			newCity.setText("杭州"+"TOP门店新增会员");
			
			Calendar mCalendar = Calendar.getInstance();
			int month = mCalendar.get(Calendar.MONTH);
			// Calendar.MONTH counts from 0, and month + 1 is added before the string is joined, so
			// January gives 0 + 1 = 1 and shows "1月份新增会员:".
			currentMoth.setText(month + 1 + "月份新增会员:");

		}
		// A refresh is requested on every resume, after the cached or default values are on
		// screen.
		requestQueryUpdateInfoResqeust();

		webView.onResume();

		super.onResume();

	}
	
	private TextView newMembers, newTopMembers, newCity;

	@SuppressWarnings("deprecation")
	private class MyWebChromeClient extends WebChromeClient {

		android.widget.FrameLayout.LayoutParams LayoutParameters = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			try {
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				
				// The normal layout root is kept in mContentView so that onHideCustomView can put
				// it back with setContentView.
				mContentView = (LinearLayout) findViewById(R.id.root);
				mContentView.setVisibility(View.GONE);
				mCustomViewContainer = new FrameLayout(
						MembersActivity.this);
				mCustomViewContainer.setLayoutParams(LayoutParameters);
				mCustomViewContainer.setBackgroundResource(android.R.color.black);
				view.setLayoutParams(LayoutParameters);
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.setVisibility(View.VISIBLE);
				// Replaces the activity's content with the black container that holds the page's
				// view.
				setContentView(mCustomViewContainer);

			} catch (Exception e) {
			}
		}

		@Override
		public void onHideCustomView() {
			try {
				if (mCustomView != null) {
					mCustomView.setVisibility(View.GONE);
					mCustomViewContainer.removeView(mCustomView);
					mCustomView = null;
					mCustomViewContainer.setVisibility(View.GONE);
					// WebView is told that the custom view is gone before the normal layout is
					// restored.
					mCustomViewCallback.onCustomViewHidden();
					mContentView.setVisibility(View.VISIBLE);
					setContentView(mContentView);

				}
			} catch (Exception e) {
			}
		}
		
	}

	/**
	 * Handles both the network reply for the refresh request and the what-0 animation ticks. The
	 * progress bar is hidden and the arg1 error codes are checked for every message, ticks
	 * included.
	 */
	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressBar();
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			}else if(msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE){
				noAuthorizeHandler();
			}
			switch (msg.what) {
			case 0:
				// step the displayed member count up towards the target value
				if (mCurValue * rate < mGoalValue) {
					cumulativeMembers.setText(mCurValue + "");
					mCurValue = mCurValue+mRate * rate;
					msgHander.sendEmptyMessageDelayed(0, 50);
				} else {
					cumulativeMembers.setText(mGoalValue + "");
				}
				break;
			case TaskType.TS_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST:
				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					ZZB_ClientCheckShopVipUsersInfoResponse response = (ZZB_ClientCheckShopVipUsersInfoResponse) msg.obj;
					 SharedPreferences.Editor editor = sp.edit();
					    // The reply is cached before the null check, so the next onResume starts
					    // from it.
					    editor.putString("ZZB_ClientCheckShopVipUsersInfoResponse", JsonParse.getInstance().getJsonFromObject(response));
				        editor.commit();
					if (response != null) {
						setData(response);
						// Published in UXConstant so that code outside this screen can read the
						// page URL.
						UXConstant.SHOP_VIP_WEB_URL = response.shopVipWebUrl;
					}
				}

				break;

			}
		}
	};

	private void setData(ZZB_ClientCheckShopVipUsersInfoResponse response) {
		if (response != null) {

			// The increase is measured against the value saved in onResume or by the last increase.
			// Example: cached 480 and fresh 530 gives 50, so the count animates up from 480.
			increasedCount = response.shopTotalCount - sp.getInt("lastCount", 0); 
			// Pending ticks are cancelled so that an older animation cannot run alongside a new
			// one.
			msgHander.removeMessages(0);
			if (increasedCount > 0) {
				// setValue must run before lastCount is replaced below, because it starts the
				// animation from the old lastCount.
				setValue(response.shopTotalCount);
				// The first tick comes after one second; each later tick is 50 ms apart.
				msgHander.sendEmptyMessageDelayed(0, 1000);
				// 新的总数作为下次的基准
				lastCount = response.shopTotalCount;
				sp.edit().putInt("lastCount", lastCount).commit();
			} else {
				// No growth, or a drop, shows the total at once without animation and leaves the
				// "lastCount" baseline unchanged.
				cumulativeMembers.setText(response.shopTotalCount + "");
			}

			newMembers
					.setText(response.currectMonthShopIncreasedCount + "");
			cumulativeTopMembers
					.setText(response.currectCityTopShopTotalCount + ""
							+ "人");
			newTopMembers.setText(response.currectMonthTopShopIncreasedCount
					+ "人");
			cumulativeCity.setText(response.currectCityName + ""
					+ "TOP门店累计会员");
			newCity.setText(response.currectCityName + "TOP门店新增会员");

			currentMoth.setText(response.currectMonth + "月份新增会员:");
			webView.loadUrl(response.shopVipWebUrl);
			// Returns the scroll view to the top so the refreshed figures are in view.
			mScrollView.scrollTo(0, 0);
		}
	}

	/**
	 * Increases above 100 step by increasedCount/100 with integer division, so an increase of 1050
	 * steps by 10 over 105 ticks. An increase of 100 or less steps by 1.
	 */
	public void setValue(int value) {
		mCurValue = lastCount;
		mGoalValue = value;
		mValue = value;
		if (increasedCount > 100) {
			mRate = increasedCount/100;
		} else {
			mRate = 1;
		}
	}

 
}
