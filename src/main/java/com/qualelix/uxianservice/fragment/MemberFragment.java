/*
 * Hosts the shop's VIP member web page and exposes this fragment to page scripts as
 * redEnvelopeShare. An OnCheckedEvent starts a VIP-info request; the reply's shopVipWebUrl is
 * saved in UXConstant.SHOP_VIP_WEB_URL, its JSON goes to shared preferences, and getAbsUrl fills
 * in the shop and employee ids before the page loads. Scripts send a type/value JSON to
 * getRecomandTopicsValue, which on the main thread opens an order detail, a CommonWebActivity page
 * or help, or reloads. Order detail replies come back through OnFinished and open
 * OrderDetailActivity, while isOrderDetaileLocked permits one detail request at a time.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.CommonWebActivity;
import com.qualelix.uxianservice.activity.HelpActivity;
import com.qualelix.uxianservice.activity.OrderDetailActivity;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.eventbus.OnCheckedEvent;
import com.qualelix.uxianservice.http.JsonParse;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.UXPreOrderListDetailRequest;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.message.ZZB_ClientCheckShopVipUsersInfoRequest;
import com.qualelix.uxianservice.message.ZZB_ClientCheckShopVipUsersInfoResponse;
import com.qualelix.uxianservice.util.EnvironmentCheckUtils;
import com.qualelix.uxianservice.util.UXConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends BaseWebViewFragment implements View.OnClickListener, VAResponseListener{

	private View actionbarView;
	/**
	 * True from sending an order detail request until its reply reaches OnFinished.
	 */
	private boolean isOrderDetaileLocked;
    /**
     * Created with the fragment; JavaScript bridge calls post their work here so it runs on this
     * handler's thread.
     */
    Handler mHandler = new Handler();
	long mShopId;

	@Override
	String getUrl() {
		// No fixed address: the page is loaded through getAbsUrl once the VIP-info reply supplies
		// a template.
		return null;
	}
	
	String getAbsUrl() {
		// Every {0} becomes the cached shop id and every {1} the employee id; for example
		// "vip?s={0}&e={1}" with shop 12 and employee 7 gives "vip?s=12&e=7".
		return UXConstant.SHOP_VIP_WEB_URL.replace("{0}", UXAplication.getInstance().mCacheData.getShopId()+"").replace("{1}", UXAplication.getInstance().mCacheData.getEmployeeId()+"");
	}

	@Override
	void onGetPageTitle(WebView webView, String s) {}
	
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_member;
	}

	@Override
	public void initView(LayoutInflater inflater) {
		setWebView((WebView) findViewById(R.id.member_webview));
	
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The hardware back key goes straight to the activity and does not walk WebView
				// history; the on-screen back button does that.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().onBackPressed();
					return true;
				}
				
				return false;
			}
		});

		// Only methods marked @JavascriptInterface can be called by page scripts through this
		// name.
		mWebView.addJavascriptInterface(this, "redEnvelopeShare");
		findViewById(R.id.help_btn).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		actionbarView = findViewById(R.id.actionbar_layout);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();



	}

    @SuppressWarnings("unused")
    public void onEventMainThread(OnCheckedEvent e) {
        // Each OnCheckedEvent delivered on the main thread asks the server again for the shop's
        // VIP info.
        requestQueryUpdateInfoResqeust();
    }

	private void requestQueryUpdateInfoResqeust() {
		int shopId = UXAplication.getInstance().mCacheData.getShopId();
		mShopId = shopId;
		ZZB_ClientCheckShopVipUsersInfoRequest reqMsg =new ZZB_ClientCheckShopVipUsersInfoRequest();
		reqMsg.shopId = shopId;
		// The reply is handled in OnFinished under TS_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST.
		VolleyHttpClient.httpPost(TaskType.TS_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST, reqMsg, ZZB_ClientCheckShopVipUsersInfoResponse.class, this);



		if(mShopId != 0 && mShopId!=shopId) {
		}


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Steps back only when the page has history; otherwise the click does nothing.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.help_btn:
			goHelpActivity();
			break;
			default:break;
		}
		
	}


	/*************分享h5详情js调用原生接口*****************/
	

	
	@JavascriptInterface
	public void goDetailActivity(String value)
	{
		if (EnvironmentCheckUtils.isNetworkAvailable())
		{
			// Appends the page's value to the base path; for example "a.html" gives the address
			// ending in discountService/a.html.
			String url = "http://app.example/AppPages/discountService/" + value;

			// The address travels through the static UXConstant.mTempWebURL, not through the
			// intent, which carries only an empty title.
			UXConstant.mTempWebURL = url;

			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "");
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void goHelpActivity()
	{
		if (EnvironmentCheckUtils.isNetworkAvailable())
		{
			Intent intent = new Intent(getActivity(), HelpActivity.class);
			getActivity().startActivity(intent);
		}
	}
	
	
	@JavascriptInterface
	public void jumpPostWebpage(String value)
	{
		if (EnvironmentCheckUtils.isNetworkAvailable())
		{
			String url = "http://app.example/AppPages/discountService/" + value;

			UXConstant.mTempWebURL = url;
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	@JavascriptInterface
	public void jumpTJWebpage(String value)
	{
		if (EnvironmentCheckUtils.isNetworkAvailable())
		{
			String url = "http://app.example/AppPages/discountService/" + value;

			UXConstant.mTempWebURL = url;
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			Bundle bundle = new Bundle();
			// The only difference from jumpPostWebpage is the extra "right" entry in the bundle.
			bundle.putString("right", "right");
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	@JavascriptInterface
	public void getRecomandTopicsValue(final String jsonStr)
	{
        // Example: {"type":"discomment","value":"123"} requests order 123, while a missing or
        // empty type or value, or an unknown type, does nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
            JSONObject json = new JSONObject(jsonStr);
            String type = json.optString("type");
            String value = json.optString("value");

            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value))
            {
                if ("discomment".equals(type))   //点单
                {
                    handleWebClick(type, value);

                } else if ("detail".equals(type))  //详情
                {
                    goDetailActivity(value);

                } else if ("tj".equals(type))  //推荐专题
                {
                    jumpTJWebpage(value);


                } else if ("post".equals(type))
                {
                    jumpPostWebpage(value);


                } else if ("help".equals(type))   //帮助
                {
                    goHelpActivity();


                } else if ("refresh".equals(type))   //刷新
                {
                    if (EnvironmentCheckUtils.isNetworkAvailable())
                    {
                        showProgressBar("正在加载页面...");
                        mWebView.loadUrl(getAbsUrl());
                    }
                }
            }
                } catch (JSONException e) {
                    // Malformed JSON is logged and ignored.
                    e.printStackTrace();
                }
            }
        });
	}

    private void handleWebClick(String type, String id) {

	    try {
            // A value that is not a number, such as "12a", throws and is dropped, so no request is
            // sent.
            getOrderDetailRequest(Long.parseLong(id));

	    } catch (NumberFormatException e) {
		}

	}

    private void getOrderDetailRequest(long preOrder19dianId) {
        if (!EnvironmentCheckUtils.isNetworkAvailable()) {
            return;
        }

        // While a detail request is in flight, repeat taps send nothing.
        if (!isOrderDetaileLocked) {
            isOrderDetaileLocked = true;
            UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
            reqMsg.setPreOrder19dianId(preOrder19dianId);
            reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
            VolleyHttpClient.httpPost(TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, reqMsg, UXPreOrderListDetailResponse.class,
                    this);
            showProgressBar("加载中～");
        }
    }


    @Override
	public void OnFinished(UXNetworkMessage msg) {
    	
    	// Replies that arrive after the fragment has left its activity are dropped before any
    	// getActivity call.
    	if (isRemoving() || getActivity() == null || getActivity().isFinishing()
                || isDetached() || !isAdded()) {
            return;
        }
    	
		switch (msg.taskType) {
			case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST:

				hideProgressBar();
				// The lock is released before the result check, so a failed request can be
				// retried.
				isOrderDetaileLocked = false;
				if (msg.result == UXResult.UX_OK) {
					if (EnvironmentCheckUtils.isNetworkAvailable()) {
						UXPreOrderListDetailResponse orderListDetailResponse  = (UXPreOrderListDetailResponse) msg;
						Bundle b = new Bundle();
						b.putSerializable("orderListDetailResponse", orderListDetailResponse);
						Intent intent = new Intent(getActivity(), OrderDetailActivity.class);

						// The response goes in a Bundle that is itself stored under the same key
						// in the intent.
						intent.putExtra("orderListDetailResponse", b);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				} else {
                    // Any result other than UX_OK shows this toast.
                    Toast.makeText(UXAplication.getInstance(), "该点单为空", Toast.LENGTH_SHORT).show();
                }
				
				break;


			case TaskType.TS_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST:

				if (msg.result == UXResult.UX_OK){

					ZZB_ClientCheckShopVipUsersInfoResponse response = (ZZB_ClientCheckShopVipUsersInfoResponse)msg;
					SharedPreferences sp = getActivity().getSharedPreferences("employeeShop", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The whole reply is cached as JSON in the "employeeShop" preferences; commit
					// writes it synchronously.
					editor.putString("ZZB_ClientCheckShopVipUsersInfoResponse", JsonParse.getInstance().getJsonFromObject(response));
					editor.commit();
					UXConstant.SHOP_VIP_WEB_URL = response.shopVipWebUrl;
					if (TextUtils.isEmpty(UXConstant.SHOP_VIP_WEB_URL)) {
						// A null URL becomes empty, so the replace calls in getAbsUrl get a string
						// to work on.
						UXConstant.SHOP_VIP_WEB_URL = "";
					}
					
					String url = getAbsUrl();
					VALog.i(url);
					if (EnvironmentCheckUtils.isNetworkAvailable()) {
						showProgressBar("正在加载页面...");
						mWebView.loadUrl(url);
					}
				}

				break;
		}
		
	}
	
}
