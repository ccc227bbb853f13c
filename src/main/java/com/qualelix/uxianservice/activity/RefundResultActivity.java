/*
 * Shows the outcome of an order refund passed in the intent, and on failure offers a retry that
 * re-sends the same amount. The retry goes through VolleyHttpClient with this activity as
 * listener, so OnFinished receives the reply. OnFinished stores the result code in refundResult
 * and, on success, redraws the screen through initData and posts an OrderDetailEvent on EventBus.
 * A delayed runnable makes the loading dialog cancellable if no reply arrives within six seconds.
 */
package com.qualelix.uxianservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.dialog.LoadingDialog;
import com.qualelix.uxianservice.eventbus.OrderDetailEvent;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.UXPreOrderRefundRequest;
import com.qualelix.uxianservice.message.UXPreOrderRefundResponse;
import com.qualelix.uxianservice.util.StringUtil2;

import de.greenrobot.event.EventBus;

public class RefundResultActivity extends BaseActivity implements VAResponseListener {

    ImageView refundImage;
    TextView refundText;
    TextView refundMoney;
    Button blueButton, whiteButton;
    private int refundResult;
    private ProgressDialog dialog;
    /**
     * Amount to refund; it is shown on success and re-sent unchanged on retry.
     */
    private double refundNumber;
    long preOrder19dianId;
    private LoadingDialog mLoadingDialog;
    /**
     * Largest refundable amount, compared with refundNumber to mark a full refund.
     */
    private double mCanRefundAccount;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_result);
        initView();
        // getBundle must run before initData, which reads refundResult and refundNumber.
        getBundle();
        initData();
    }

    private void getBundle() {
        // Extras are read only when "refund" is present; otherwise all four fields keep their
        // default of 0.
        if (getIntent().hasExtra("refund")) {
            refundResult = getIntent().getIntExtra("refund", 0);
            refundNumber = getIntent().getDoubleExtra("refund_number", 0);
            preOrder19dianId = getIntent().getLongExtra("preOrder19dianId", 0);
			mCanRefundAccount = getIntent().getDoubleExtra("max_refund_number", 0);
        }
    }

    private void initView() {
        refundImage = (ImageView) findViewById(R.id.iv_customer_status);
        refundText = (TextView) findViewById(R.id.tv_refund_text);
        refundMoney = (TextView) findViewById(R.id.tv_check_num);
        blueButton = (Button) findViewById(R.id.back_list_btn);
        whiteButton = (Button) findViewById(R.id.print_btn);
        findViewById(R.id.check_result_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    /**
     * Called from onCreate and again from OnFinished on success, rebuilding the buttons, icon and
     * text from refundResult each time.
     */
    private void initData() {
        // UX_OK means success, both from the intent and from the server result code assigned in
        // OnFinished.
        if (refundResult == UXResult.UX_OK) {
            blueButton.setVisibility(View.GONE);
            whiteButton.setText(getString(R.string.done));
            refundImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_ok));
            refundText.setText("退款已成功");
            refundText.setTextColor(getResources().getColor(R.color.title_blue));
            refundMoney.setVisibility(View.VISIBLE);
            refundMoney.setText("金额：￥" + StringUtil2.format("0", refundNumber));
        } else {
            // On failure the blue button retries with the original amount and the white button
            // only closes the screen.
            blueButton.setVisibility(View.VISIBLE);
            refundImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_selected_fail_icon));
            refundText.setText("退款未成功");
            refundText.setTextColor(getResources().getColor(R.color.text_ff9600));
            refundMoney.setVisibility(View.GONE);
            whiteButton.setText(getString(R.string.app_exit_title));
            blueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestRefundVolley(refundNumber);
                }
            });
        }
        whiteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    private void showWaitDialog(String title) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(title);
        dialog.setMessage("请稍候...");
        dialog.show();
    }

    private Handler mHandler = new Handler();

    // lets the loading dialog be cancelled once the refund request takes too long
    private Runnable mCheckRefundFinishRunnable = new Runnable() {
        public void run() {
            mLoadingDialog.setCanCancel(true);
			VALog.e("超时超时超时。。。。。。。。");
        }

    };

    private void requestRefundVolley(double refundAccount) {
        UXPreOrderRefundRequest refundRequest = new UXPreOrderRefundRequest();
        refundRequest.setPreOrder19dianId(preOrder19dianId);
        refundRequest.setRefundAccount(refundAccount);
        // The shop id comes from the application's cached data, not from the intent.
        refundRequest.setShopId(UXAplication.getInstance().mCacheData.getShopId());
        // The reply arrives in OnFinished because this activity is passed as the listener.
        VolleyHttpClient.httpPost(TaskType.TS_CLIENT_PREORDERREFUND_REQUEST, refundRequest, UXPreOrderRefundResponse.class, this, 0);
        showLoadingDialog("正在退款中，请等待...");
        // If no reply comes within 6000 ms the runnable makes the dialog cancellable; OnFinished
        // removes it when the reply comes first.
        mHandler.postDelayed(mCheckRefundFinishRunnable, 6000);
    }

    public void showLoadingDialog(String msg) {
        // Any dialog still showing is dismissed so that only one loading dialog is open at a time.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() == true) {
            mLoadingDialog.dismiss();
        }

        mLoadingDialog = new LoadingDialog(this, msg);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mLoadingDialog.show();
    }

    public void dismisLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void OnFinished(UXNetworkMessage msg) {
        // The timeout runnable is removed before the finishing check, so it cannot touch the
        // dialog after the reply.
        mHandler.removeCallbacks(mCheckRefundFinishRunnable);
        if (isFinishing()) {
            return;
        }
        dismisLoadingDialog();

        // Common failures are handled here. Only a missing interface permission returns early, so
        // the other codes still reach the task switch below.
        switch (msg.result) {

        case UXResult.UX_NO_NET:
            showNoNetDialog4Finish();
            break;

        case UXResult.UX_FAILED_COOKIE_NOT_FOUND:
            noCookieHandler();
            break;
        case UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE:
			noAuthorizeHandler();
			break;
        case UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY:
			Toast.makeText(getApplicationContext(), "您没有对应权限", Toast.LENGTH_SHORT).show();
        	return;
        default:
            break;
        }

        switch (msg.taskType) {
        case TaskType.TS_CLIENT_PREORDERREFUND_REQUEST:
            // Every result of the refund task is stored, but only UX_OK redraws the screen; other
            // codes show a toast and leave the failure view as it was.
            refundResult = msg.result;
            switch (msg.result) {
            case UXResult.UX_PREORDER_NOT_FOUND:
                Toast.makeText(this, "退款失败,未找到该点单", Toast.LENGTH_SHORT).show();
                break;
            case UXResult.UX_REFUND_ACCOUNT_ERROR:
                Toast.makeText(this, "退款失败,退款金额填写错误", Toast.LENGTH_SHORT).show();
                break;
            case UXResult.UX_REFUND_FAILURE:
                Toast.makeText(this, "退款失败，请重试", Toast.LENGTH_SHORT).show();
                break;
            case UXResult.UX_OK:
                initData();
                OrderDetailEvent event = new OrderDetailEvent();
                event.id = preOrder19dianId;
                event.action = OrderDetailEvent.HADREFUND;

				// Example: a refundNumber of 50.0 against a maximum of 50.0 marks a full refund,
				// while 30.0 against 50.0 leaves isFullRefund at its default.
				if (refundNumber > 0 && refundNumber == mCanRefundAccount) {
					event.isFullRefund = true;
				}

                // Posted after the success view is drawn, carrying the order id and the refund
                // action to EventBus subscribers.
                EventBus.getDefault().post(event);
                break;
            case UXResult.UX_HISTORY_ORDER:
                Toast.makeText(this, "退款失败,该点单属于历史点单，系统无法退款，请联系管理员", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
}
