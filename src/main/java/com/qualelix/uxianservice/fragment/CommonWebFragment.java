/*
 * Shows a web page in a WebView and lets page script drive the app through a JavaScript bridge
 * named redEnvelopeShare. Script messages are JSON with type and value fields. A "finish" message
 * closes the activity. A "discomment" message treats the value as an order id, fetches that
 * order's detail over HTTP and opens OrderDetailActivity with the response. The
 * isOrderDetaileLocked flag keeps a second detail request from starting until OnFinished handles
 * the first one. Fragment arguments supply an optional title and, through "right", whether the
 * reload button is shown.
 */
package com.qualelix.uxianservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.OrderDetailActivity;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.UXPreOrderListDetailRequest;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.util.EnvironmentCheckUtils;
import com.qualelix.uxianservice.util.UXConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebFragment extends BaseWebViewFragment implements View.OnClickListener, VAResponseListener {

    private String mTitle;
    /**
     * Bound to the looper of the thread that constructs the fragment; bridge calls are posted
     * through it.
     */
    private Handler mHandler = new Handler();
    /**
     * True while an order-detail request is in flight; it is cleared only when OnFinished handles
     * that task type.
     */
    private boolean isOrderDetaileLocked;

    @Override
    String getUrl() {
        return UXConstant.mTempWebURL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // Kept until initView, which shows it only when it is non-empty.
            mTitle = args.getString("title");
        }
    }

    @Override
    void onGetPageTitle(WebView view, String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_common_web;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        setWebView((WebView) findViewById(R.id.webview));
        if (!TextUtils.isEmpty(mTitle)) {
            TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
            tv_title.setText(mTitle);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            String right = bundle.getString("right");
            if (!TextUtils.isEmpty(right)) {
                // The reload button stays hidden, with no click listener, unless the "right"
                // argument is non-empty.
                View right_view = this.findViewById(R.id.right_btn);
                right_view.setOnClickListener(this);
                right_view.setVisibility(View.VISIBLE);
            }
        }
        // Exposes this fragment's @JavascriptInterface methods to page script under the name
        // redEnvelopeShare.
        mWebView.addJavascriptInterface(this, "redEnvelopeShare");
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.right_btn:
                if (EnvironmentCheckUtils.isNetworkAvailable()) {
                    // Reloads the same URL that getUrl returns; with no network available, the
                    // click does nothing.
                    mWebView.loadUrl(UXConstant.mTempWebURL);
                }
                break;
        }
    }

    // Called from page script through the "redEnvelopeShare" bridge; handled on the UI thread
    @JavascriptInterface
    public void getRecomandTopicsValue(final String jsonStr) {
        // Bridge calls arrive on a WebView background thread, so the work is posted to mHandler
        // before it touches views or the activity.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // optString yields an empty string for a missing key, so a message without a
                    // type or a value fails the check below.
                    String type = json.optString("type");
                    String value = json.optString("value");
                    // The handleJs hook receives every parsed pair before the type dispatch,
                    // whatever the type; here it does nothing.
                    handleJs(type, value);

                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                        if ("finish".equals(type)) {
                            getActivity().finish();
                        } else if ("discomment".equals(type)) {
                            handleWebClick(type, value);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; nothing else happens.
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleWebClick(String type, String value) {
        try {
            // A value such as "123" requests order 123. A non-numeric value throws
            // NumberFormatException, which is swallowed, so the click is ignored.
            getOrderDetailRequest(Long.parseLong(value));
        } catch (NumberFormatException e) {
        }
    }

    private void getOrderDetailRequest(long id) {
        // While a request is pending, further calls return without effect, so repeated taps send
        // only one request.
        if (!isOrderDetaileLocked) {
            isOrderDetaileLocked = true;
            UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
            reqMsg.setPreOrder19dianId(id);
            // The request carries the shop id taken from the application's cached data.
            reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
            VolleyHttpClient.httpPost(TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, reqMsg, UXPreOrderListDetailResponse.class, this);
            showProgressBar("加载中～");
        }
    }

    public void handleJs(String type, String value) {

    }

    @Override
    public void OnFinished(UXNetworkMessage msg) {
        // Drops the response once the fragment is being removed or is no longer attached, since
        // the steps below need a live activity.
        if (isRemoving() || getActivity() == null || getActivity().isFinishing() || isDetached() || !isAdded()) {
            return;
        }
        switch (msg.taskType) {
            case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST: {
                // The progress bar and the lock are reset before the result check, so both success
                // and failure allow a new request.
                hideProgressBar();
                isOrderDetaileLocked = false;
                if (msg.result == UXResult.UX_OK) {
                    UXPreOrderListDetailResponse orderListDetailResponse = (UXPreOrderListDetailResponse) msg;
                    Bundle b = new Bundle();
                    // The Intent extra is itself a Bundle that holds the response under the same
                    // key.
                    b.putSerializable("orderListDetailResponse", orderListDetailResponse);
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderListDetailResponse", b);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else {
                    // Any result other than UX_OK is reported to the user as an empty order.
                    Toast.makeText(UXAplication.getInstance(), "该点单为空", Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }
}
