/*
 * Shows one prepaid order for a shop employee: customer and payment data, discounts, refund
 * history, ordered dishes grouped by type in an expandable list, and the customer's evaluation.
 * onCreate renders the response passed in the intent, and onStart fetches a fresh copy, so every
 * return to the screen refreshes it. Detail and seat-confirm responses arrive in msgHander through
 * CommonHttpClient, while refund responses arrive in OnFinished through VolleyHttpClient. All
 * rendering reads the shared orderListDetailResponse, and refund state is carried between the
 * dialog, the request and the result in refundNum, refundMoney and mCanRefundAccount. mRootView
 * switches between content and a network-error view by swapping its last child.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.bean.OrderPreferentialDetail;
import com.qualelix.uxianservice.dialog.LoadingDialog;
import com.qualelix.uxianservice.dto.OrderInfo;
import com.qualelix.uxianservice.dto.RefundDetail;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.dto.VADishIngredients;
import com.qualelix.uxianservice.dto.VAPreorderInList;
import com.qualelix.uxianservice.eventbus.OrderDetailEvent;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.NetworkUtils;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.SundryInfoResponse;
import com.qualelix.uxianservice.message.UXPreOrderConfrimRequest;
import com.qualelix.uxianservice.message.UXPreOrderConfrimResponse;
import com.qualelix.uxianservice.message.UXPreOrderListDetailRequest;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.message.UXPreOrderRefundRequest;
import com.qualelix.uxianservice.message.UXPreOrderRefundResponse;
import com.qualelix.uxianservice.message.ZZB_ModifyDeskNumberRequest;
import com.qualelix.uxianservice.util.CollectionUtils;
import com.qualelix.uxianservice.util.PrintUtil;
import com.qualelix.uxianservice.util.StringUtil2;
import com.qualelix.uxianservice.util.ToastUtils;
import com.qualelix.uxianservice.util.UXHelper;
import com.qualelix.uxianservice.view.ExtraDialog;
import com.qualelix.uxianservice.view.FixedExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, VAResponseListener {

	/**
	 * Action code that postEvent sends after a seat confirmation succeeds.
	 */
	private static final int REQUEST_UPDATE_DATA = 1;

	/**
	 * Passed to the desk-number response handler as its task code instead of a TaskType constant.
	 */
	private static final int REQUEST_UPDATE_DESK_NUMBER = 27;

	/**
	 * Passed to invokeRefund to mean no amount is prefilled, because only amounts above zero are
	 * written into the input. In postEvent it is the lower bound a submitted amount must exceed.
	 */
	private static final double AUTO_REFUND_ALL = 0.0;

	private TextView userName;
	private TextView userTel;
	private TextView userTelBtn;
	private TextView tipsHead;
	private TextView paidDate;
	private TextView hasPaidMoney;
	private TextView hasBackMoney;
	private Button refund;
	private Button isCheckBtn;

	private FixedExpandableListView detailListView;
	/**
	 * Recomputed by setData and read by the refund button click to choose between opening the
	 * dialog and explaining the refusal.
	 */
	private boolean isCanRefund = false;

	/**
	 * Dish groups built by setData. The adapter reads children from this list at the same group
	 * index it uses for titles in parentOrderData.
	 */
	protected List<VAPreorderInList> childOrderData;
	private preOrderAdapter mAdapter;
	private ImageView customerImage;
	private TextView customerText;
	/**
	 * Group titles. Its size is the adapter's group count and the number of groups setData
	 * expands.
	 */
	private List<String> parentOrderData;
	private List<SundryInfoResponse> sundaryList = new ArrayList<SundryInfoResponse>();
	/**
	 * Set from the response in setData, so the intent copy supplies it before onStart's first
	 * request. Every request and outgoing intent uses it.
	 */
	private long preOrder19dianId;// 大订单Id
	/**
	 * Raw text of the refund input. The TextWatcher or the prefill sets it, the dialog's dismiss
	 * listener clears it, and the positive button validates it.
	 */
	private String refundNum = "";
	/**
	 * Amount last submitted for refund. OnFinished forwards it to the result screen, and postEvent
	 * compares it with mCanRefundAccount.
	 */
	private double refundMoney = 0;
	/**
	 * Maximum refundable amount captured when the refund dialog is built.
	 */
	private double mCanRefundAccount = 0;
	TextView deskNumText;
	/**
	 * setData only ever sets this to true, when a role carries authorityCode "8".
	 */
	private boolean refundRights = false;

	private TextView mEvaluationLevel;
	private TextView mEvaluationContent;
	private UXPreOrderListDetailResponse orderListDetailResponse;
	/**
	 * Refund amount dialog. Network errors, a successful refund, a timeout and loading-dialog
	 * closure all dismiss it.
	 */
	private ExtraDialog mRefundDialog;
	/**
	 * Shown while a refund request is pending. Its cancel and dismiss listeners both reload the
	 * order.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Holds either mContentView or mNetErrorView as its last child. The swap helpers check that
	 * child to decide whether anything needs to change.
	 */
	private LinearLayout mRootView;
	private View mContentView;
	private View mNetErrorView;
	private View mEvaluationView;
	private LinearLayout mHistoryContainer;
	private TextView mDeductionMoneyTv;
	private TextView mDeductionStatus;
	private LinearLayout mDeductionsContainer;
	private View mDeductionTitleLayout;
	private TextView mFixedPriceTv;
	private TextView mDiscountTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_list_detail);
		initView();
		// Renders the serialized response carried in a bundle extra before any network call, so
		// the screen has content while onStart's reload is running.
		orderListDetailResponse = (UXPreOrderListDetailResponse) getIntent().getBundleExtra("orderListDetailResponse").getSerializable("orderListDetailResponse");
		setData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ToastUtils.cancelCurrentToast();
	}

	private void getOrderDetailRequest(long prePreOrder19dianId) {
		if (NetworkUtils.getNetworkState(this) == 0) {
			// The toast appears only when the content view is not the last child, such as a
			// refresh tap while the error view is already shown. The first switch to the error
			// view is silent.
			if (mRootView.getChildAt(mRootView.getChildCount() - 1) != mContentView) {
				ToastUtils.showMessage(this, "网络连接失败...");
			}
			setNetErrorView();
		} else {
			UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
			reqMsg.setPreOrder19dianId(prePreOrder19dianId);// 大订单Id
			reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
			// The response is decoded to UXPreOrderListDetailResponse and delivered to msgHander
			// with this task code as msg.what.
			VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, this.getClass().getName(), TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, UXPreOrderListDetailResponse.class);
			CommonHttpClient.post(this, reqMsg, handler);
			showProgressBar("加载中～");
		}
	}

	/**
	 * Receives results of the detail, seat-confirm and desk-number requests: msg.arg1 carries the
	 * result code, msg.what the task code and msg.obj the decoded response.
	 */
	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 codes shared by all requests are handled before the per-request switch. Only
			// a missing interface authority stops here. The others continue into the switch on
			// msg.what.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				hideProgressBar();
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			} else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
				hideProgressBar();
				Toast.makeText(getApplicationContext(), "您没有对应权限", Toast.LENGTH_SHORT).show();
				return;
			}

			switch (msg.what) {

			// On success the content view is restored before setData runs, so setData decides the
			// final refund button visibility. A not-found result only shows a toast and leaves the
			// current view in place.
			case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST:

				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					setToContentView();
					orderListDetailResponse = (UXPreOrderListDetailResponse) msg.obj;
					setData();
				} else if (msg.arg1 == UXResult.UX_NOT_FOUND_ORDER) {
					Toast.makeText(OrderDetailActivity.this, "未找到该点单", Toast.LENGTH_SHORT).show();
				} else {
					setNetErrorView();
					if (mRefundDialog != null && mRefundDialog.isShowing()) {
						mRefundDialog.dismiss();
					}
				}
				break;

			// Result codes not listed below only hide the progress bar.
			case TaskType.TS_CLIENT_PREORDERCONFRIM_REQUEST:
				hideProgressBar();

				switch (msg.arg1) {

				case UXResult.UX_OK:
					// Updates the local copy instead of refetching, so CheckResultActivity
					// receives the confirmed state at once. Status is set to 2 locally.
					orderListDetailResponse.isShopConfirmed = true;
					orderListDetailResponse.status = 2;
					isCheckBtn.setText(getString(R.string.shop_confirmed));
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderListDetailResponse", orderListDetailResponse);

					startBundleActivity(CheckResultActivity.class, "orderListDetailResponse", bundle);
					postEvent(REQUEST_UPDATE_DATA);
					break;

				case UXResult.UX_CONFRIEM_ERROR_ORDER_ISAPPROVED:

					Toast.makeText(OrderDetailActivity.this, "当前点单已对账，无法取消入座", Toast.LENGTH_SHORT).show();
					break;

				case UXResult.UX_CONFRIEM_ERROR_ORDER_ISNOTCONFRIM:

					Toast.makeText(OrderDetailActivity.this, "当前单子是未审核状态，无法取消入座", Toast.LENGTH_SHORT).show();
					break;
				case UXResult.UX_CONFRIEM_ERROR_ORDER_ISCONFRIEM:

					Toast.makeText(OrderDetailActivity.this, "当前单子是已入座状态，无法入座", Toast.LENGTH_SHORT).show();
					break;
				case UXResult.UX_CONFRIEM_ERROR_ORDER_NOTFOUND:

					Toast.makeText(OrderDetailActivity.this, "未找到该订", Toast.LENGTH_SHORT).show();
					break;
				case UXResult.UX_FAILED_CONFRIEM_ERROR_ORDER_HAVE_REFUND:
					Toast.makeText(OrderDetailActivity.this, "入座失败，点单已退款，或已原路退款", Toast.LENGTH_SHORT).show();
					break;
				case UXResult.UX_FAILED_CONFRIEM:
					Toast.makeText(OrderDetailActivity.this, "入座失败", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	private Handler mHandler = new Handler();
	/**
	 * Posted by requestRefundVolley. It only makes the loading dialog cancelable. It neither
	 * dismisses the dialog nor reloads the order.
	 */
	private Runnable mCheckRefundFinishRunnable = new Runnable() {
		
		@Override
		public void run() {
			mLoadingDialog.setCanCancel(true);
			VALog.e("超时超时超时。。。。。。。。");
		}
	};

	/**
	 * Sends a new desk number for this order. When offline it switches to the error view without a
	 * toast.
	 */
	private void deskNumberUploadRequest(String deskNumber) {
		if (NetworkUtils.getNetworkState(this) == 0) {
			setNetErrorView();
		} else {
			ZZB_ModifyDeskNumberRequest reqMsg = new ZZB_ModifyDeskNumberRequest();

			reqMsg.preOrder19dianId = preOrder19dianId;
			reqMsg.deskNumber = deskNumber;

			// msgHander has no case for desk-number responses. Only the shared arg1 codes are
			// acted on.
			VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, this.getClass().getName(), REQUEST_UPDATE_DESK_NUMBER, UXPreOrderListDetailResponse.class);

			CommonHttpClient.post(this, reqMsg, handler);
		}
	}

	/**
	 * Rebuilds the refund rows from scratch, so repeated setData calls never duplicate them. A
	 * null or empty list returns before any event is posted.
	 */
	private void setRefundHistory(UXPreOrderListDetailResponse response) {
		mHistoryContainer.removeAllViews();

		if (!CollectionUtils.isValid(response.refundDetails)) {
			return;
		}

		// Each row shows the entry's name, amount and time, with the time cast to long and
		// formatted as MM.dd HH:mm:ss.
		for (RefundDetail detail : response.refundDetails) {
			View view = getLayoutInflater().inflate(R.layout.item_orderdetail_refund, mHistoryContainer, false);
			TextView nameTv = (TextView) view.findViewById(R.id.item_refund_name);
			nameTv.setText(detail.name);
			TextView accontTv = (TextView) view.findViewById(R.id.item_refund_number);
			accontTv.setText("退￥" + StringUtil2.format("", detail.amount));
			TextView dateTv = (TextView) view.findViewById(R.id.item_refund_date);
			dateTv.setText(StringUtil2.DateFormat((long) detail.time, "MM.dd HH:mm:ss"));
			VALog.i(detail.amount);
			mHistoryContainer.addView(view);
		}
		// Every setData with at least one refund entry posts HADREFUND. Reloads after a refund
		// therefore notify listeners each time.
		postEvent(OrderDetailEvent.HADREFUND);

	}

	/**
	 * Runs after onCreate and again each time the screen returns from the desk-number, customer,
	 * check or refund screens, so edits made there show up.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getOrderDetailRequest(preOrder19dianId);
	}

	private void initView() {
		userName = (TextView) findViewById(R.id.user_name);
		userTel = (TextView) findViewById(R.id.user_tel);
		userTelBtn = (TextView) findViewById(R.id.user_tel_btn);
		paidDate = (TextView) findViewById(R.id.paid_date);
		hasPaidMoney = (TextView) findViewById(R.id.has_paid_money);
		hasBackMoney = (TextView) findViewById(R.id.has_back_money);
		tipsHead = (TextView) findViewById(R.id.tips_head);

		refund = (Button) findViewById(R.id.refund);
		isCheckBtn = (Button) findViewById(R.id.is_check_btn);

		detailListView = (FixedExpandableListView) findViewById(R.id.lv_list_detail);

		refund.setOnClickListener(this);
		isCheckBtn.setOnClickListener(this);
		findViewById(R.id.order_detail_back).setOnClickListener(this);

		customerImage = (ImageView) findViewById(R.id.iv_customer_status);
		customerText = (TextView) findViewById(R.id.tv_customer_status);
		deskNumText = (TextView) findViewById(R.id.desk_num_tv);
		deskNumText.setOnClickListener(this);
		mEvaluationContent = (TextView) findViewById(R.id.evaluation_content);
		mEvaluationLevel = (TextView) findViewById(R.id.evaluation_level);
		mEvaluationView = findViewById(R.id.evaluation_layout);

		mContentView = findViewById(R.id.layout_main_content);
		// Inflated without a parent and kept detached. setNetErrorView attaches it, and its
		// refresh button routes to onClick.
		mNetErrorView = LayoutInflater.from(this).inflate(R.layout.layout_neterror, null);
		mNetErrorView.findViewById(R.id.refresh_btn).setOnClickListener(this);
		mRootView = (LinearLayout) findViewById(R.id.order_detail_main);
		mHistoryContainer = (LinearLayout) findViewById(R.id.refund_history_container);
		mDeductionMoneyTv = (TextView) findViewById(R.id.deduction_money);
		mDeductionStatus = (TextView) findViewById(R.id.deduction_status);
		mDeductionsContainer = (LinearLayout) findViewById(R.id.deduction_container);
		mDeductionTitleLayout = findViewById(R.id.deduction_title);
		mFixedPriceTv = (TextView) findViewById(R.id.fixed_money);
		mDiscountTv = (TextView) findViewById(R.id.discount_money);
	}

	/**
	 * Builds a sticky event, so subscribers registered later still receive the last one posted.
	 */
	private void postEvent(int message) {
		OrderDetailEvent event = new OrderDetailEvent();
		// Exact double equality: with a maximum of 50 and 50 submitted, isFullRefund is set and
		// both amounts reset to 0, so the next event is not flagged again. With 20 submitted the
		// flag stays false.
		if (refundMoney > AUTO_REFUND_ALL && refundMoney == mCanRefundAccount) {
			event.isFullRefund = true;
			VALog.e("全额退款");
			mCanRefundAccount = 0;
			refundMoney = 0;
		}
		event.id = preOrder19dianId;
		event.action = message;
		EventBus.getDefault().postSticky(event);
	}

	/**
	 * Clears the container, then numbers each discount row from 1 and follows it with a one-pixel
	 * divider in the page background color. setData calls it only when the list is non-empty.
	 */
	private void setPreferentialDetails() {
		mDeductionsContainer.removeAllViews();
		int index = 1;
		for (OrderPreferentialDetail detail : orderListDetailResponse.preferentialDetails) {
			View view = getLayoutInflater().inflate(R.layout.item_deduction_layout, mDeductionsContainer, false);
			TextView nameTextView = (TextView) view.findViewById(R.id.deduction_name);
			TextView indexTv = (TextView) view.findViewById(R.id.deduction_num);
			TextView description = (TextView) view.findViewById(R.id.deduction_description);
			indexTv.setText(index + "");
			nameTextView.setText(detail.name);
			description.setText(detail.description);
			View lineView = new View(this);
			lineView.setBackgroundColor(getResources().getColor(R.color.page_bg));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			mDeductionsContainer.addView(view);
			mDeductionsContainer.addView(lineView, params);
			index++;
		}

	}

	/**
	 * Renders every section from orderListDetailResponse. A null response leaves the screen
	 * unchanged.
	 */
	private void setData() {
		if (orderListDetailResponse != null) {

			// set the fixed price
			mFixedPriceTv.setText("￥" + StringUtil2.formatDouble(orderListDetailResponse.orginalPrice));
			// Discount is the original price minus the prepaid sum and the deduction. For example,
			// 100 − 80 − 5 = 15.
			double disCountMoney = orderListDetailResponse.orginalPrice - orderListDetailResponse.prePaidSum - orderListDetailResponse.deductionPrice;
			mDiscountTv.setText("￥" + StringUtil2.formatDouble(disCountMoney));

			preOrder19dianId = orderListDetailResponse.getPreOrder19dianId();
			userName.setText(orderListDetailResponse.getCustomerUserName());
			userTel.setText(orderListDetailResponse.getMobilePhoneNumber());
			// The listener is replaced on every setData. The call dialog reads the name and number
			// from the response current at click time.
			userTelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog alertDialog = new AlertDialog.Builder(OrderDetailActivity.this)
							.setTitle("呼叫" + orderListDetailResponse.getCustomerUserName())
							.setMessage("拨打 " + orderListDetailResponse.getMobilePhoneNumber())
							.setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orderListDetailResponse.getMobilePhoneNumber())));
								}
							}).setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
					alertDialog.setCancelable(true);
					alertDialog.show();
				}
			});
			// 显示历史退款订单
			setRefundHistory(orderListDetailResponse);
			// Any role with authorityCode "8" grants refund rights. Traversal stops at the first
			// match.
			if (orderListDetailResponse.roles != null) {
				for (int i = 0; i < orderListDetailResponse.roles.size(); i++) {
					ShopHaveAuthority haveAuthority = orderListDetailResponse.roles.get(i);
					String code = haveAuthority.authorityCode;

					if (code.equals("8")) {
						refundRights = true;
						break;
					}
				}
			}

			paidDate.setText(StringUtil2.DateFormat((long) orderListDetailResponse.getPrePaidTime(), "MM.dd HH:mm"));
			hasPaidMoney.setText("￥" + StringUtil2.format("", orderListDetailResponse.getPrePaidSum()));

			// 显示优惠活动
			if (CollectionUtils.isValid(orderListDetailResponse.preferentialDetails)) {
				mDeductionsContainer.setVisibility(View.VISIBLE);
				mDeductionTitleLayout.setVisibility(View.VISIBLE);
				setPreferentialDetails();
			} else {
				mDeductionsContainer.setVisibility(View.GONE);
				mDeductionTitleLayout.setVisibility(View.GONE);
			}
			// 显示是否使用积分抵扣
			if (checkDeduction()) {
				// The deduction amount is shown in both branches. Only the "deducted" label
				// depends on deductionPrice being above zero.
				mDeductionStatus.setText("已抵扣");
				mDeductionMoneyTv.setText("￥" + StringUtil2.format("", orderListDetailResponse.deductionPrice));
				mDeductionStatus.setVisibility(View.VISIBLE);
			} else {
				mDeductionMoneyTv.setText("￥" + StringUtil2.format("", orderListDetailResponse.deductionPrice));
				mDeductionStatus.setVisibility(View.GONE);
			}
			deskNumText.setText(orderListDetailResponse.deskNumber);

			// Authority code "7" makes the customer info row open the customer's order list.
			// Without it, or with no roles, the arrow icon is hidden.
			boolean customerRole = false;

			if (orderListDetailResponse.roles != null) {
				for (int i = 0; i < orderListDetailResponse.roles.size(); i++) {
					ShopHaveAuthority haveAuthority = orderListDetailResponse.roles.get(i);

					String code = haveAuthority.authorityCode;

					if (code.equals("7")) {
						customerRole = true;
						break;
					}
				}
				if (customerRole) {

					findViewById(R.id.ll_customer_info).setOnClickListener(this);
				} else {
					findViewById(R.id.iv_customer_info).setVisibility(View.INVISIBLE);
				}
			} else {
				findViewById(R.id.iv_customer_info).setVisibility(View.INVISIBLE);
			}

			// The refunded-sum row and its divider appear only when refundMoneySum is positive.
			if (orderListDetailResponse.getRefundMoneySum() > 0.0) {
				findViewById(R.id.has_back_money_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.refund_line).setVisibility(View.VISIBLE);
				hasBackMoney.setText("￥" + StringUtil2.format("", orderListDetailResponse.refundMoneySum));
			} else {

				findViewById(R.id.has_back_money_ll).setVisibility(View.GONE);
				findViewById(R.id.refund_line).setVisibility(View.GONE);
			}

			tipsHead.setText(orderListDetailResponse.getInvoiceTitle());

			// Refund is offered only when the order is not approved, the shop has confirmed the
			// seat and the employee has refund rights. The adapter applies the same test to each
			// dish's refund button.
			if (!orderListDetailResponse.isApproved() && orderListDetailResponse.isShopConfirmed && refundRights) {
				isCanRefund = true;
				refund.setVisibility(View.VISIBLE);
			} else {
				isCanRefund = false;
				refund.setVisibility(View.INVISIBLE);
			}

			// Once confirmed, isCheckBtn becomes the print button. onClick branches on the same
			// isShopConfirmed flag.
			if (orderListDetailResponse.isShopConfirmed()) {
				customerImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_ok));
				customerText.setText(getString(R.string.customer_arrived));
				customerText.setTextColor(getResources().getColor(R.color.font_green));

				isCheckBtn.setTextColor(getResources().getColor(R.color.font_grey));
				isCheckBtn.setText(getString(R.string.print_order));
				isCheckBtn.setBackgroundResource(R.drawable.white_btn_selector);
			} else {
				customerImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_info));
				customerText.setText(getString(R.string.customer_not_arrive));
				customerText.setTextColor(getResources().getColor(R.color.title_blue));
				isCheckBtn.setText(getString(R.string.shop_confirmed));
			}

			// 菜品分类显示
			String orderInJson = orderListDetailResponse.orderInJson;
			// Parses the dishes from JSON and groups them by menu type name. A type whose dish
			// list comes back null or empty adds no entry to childOrderData.
			List<OrderInfo> orderInfoList = UXHelper.orderInJsonParse(orderInJson);
			childOrderData = new ArrayList<VAPreorderInList>();
			List<OrderInfo> typeDishList;
			if (orderInfoList != null && orderInfoList.size() > 0) {
				parentOrderData = UXHelper.getOrderMenuType(orderInfoList);
				if (parentOrderData != null && parentOrderData.size() > 0) {
					for (int i = 0; i < parentOrderData.size(); i++) {
						typeDishList = UXHelper.getTypeDishList(parentOrderData.get(i), orderInfoList);
						if (typeDishList != null && typeDishList.size() > 0) {
							VAPreorderInList preorderInList = new VAPreorderInList();
							preorderInList.preorders = typeDishList;
							preorderInList.dishTypeName = parentOrderData.get(i);
							childOrderData.add(preorderInList);
						}
					}
					// Sundries become a last group titled "杂项". Each is turned into an OrderInfo
					// flagged isSundry, which makes the adapter hide scale and ingredients.
					sundaryList = orderListDetailResponse.getSundryList();
					// 拆分杂项明细为下单单品
					if (sundaryList != null && sundaryList.size() > 0) {

						parentOrderData.add("杂项");

						List<OrderInfo> sundryList = new ArrayList<OrderInfo>();
						for (SundryInfoResponse sundaryInfoResponse : sundaryList) {

							OrderInfo orderDetailsInfo = new OrderInfo();

							orderDetailsInfo.setDishName(sundaryInfoResponse.getSundryName());
							orderDetailsInfo.setQuantity(sundaryInfoResponse.getQuantity());
							orderDetailsInfo.setUnitPrice(sundaryInfoResponse.getSundryPrice());
							orderDetailsInfo.setIsSundry(true);

							sundryList.add(orderDetailsInfo);

						}
						VAPreorderInList vaPreorderInList = new VAPreorderInList();
						vaPreorderInList.dishTypeName = "杂项";
						vaPreorderInList.preorders = sundryList;

						childOrderData.add(vaPreorderInList);
					}

					// The adapter is created once. Later reloads only notify it, and it picks up
					// the replaced lists because it reads the fields at call time.
					if (mAdapter == null) {
						mAdapter = new preOrderAdapter();

						detailListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}

				}
				sundaryList = orderListDetailResponse.getSundryList();
				if (sundaryList != null) {
					for (SundryInfoResponse sundaryInfoResponse : sundaryList) {

						OrderInfo orderDetailsInfo = new OrderInfo();

						orderDetailsInfo.setDishName(sundaryInfoResponse.getSundryName());
						orderDetailsInfo.setQuantity(sundaryInfoResponse.getQuantity());
						orderDetailsInfo.setUnitPrice(sundaryInfoResponse.getSundryPrice());
						orderDetailsInfo.setIsSundry(true);

					}
				}
			} else {// 无单品数据，显示付费总金额
				// With no parsed dishes, the group list is empty and the direct-payment row shows
				// the prepaid total instead.
				parentOrderData = new ArrayList<String>();
				LinearLayout directPayLL = (LinearLayout) findViewById(R.id.ll_direct_paid);

				directPayLL.setVisibility(View.VISIBLE);
				TextView directPay = (TextView) findViewById(R.id.direct_paid_num);

				directPay.setText(new StringBuilder("￥").append(orderListDetailResponse.prePaidSum).toString());

			}

			// Expands every group. The click listener below consumes group clicks by returning
			// true, so groups cannot be collapsed.
			int groupCount = parentOrderData.size();
			/** 默认展开 */
			for (int i = 0; i < groupCount; i++) {
				try {
					detailListView.expandGroup(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			/** 设置默认不显示组标识 */
			detailListView.setGroupIndicator(null);
			detailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

					return true;
				}
			});
			// The list sits inside a ScrollView, so its height is fixed to the sum of its rows and
			// the outer view scrolls. The ScrollView is then reset to the top.
			setListViewHeightBasedOnChildren();
			ScrollView scrollView = (ScrollView) findViewById(R.id.sv_detail);
			scrollView.scrollTo(0, 0);
			// An evaluation is shown only when isNotEvaluated is false.
			if (!orderListDetailResponse.isNotEvaluated) {
				findViewById(R.id.evaluation_layout).setVisibility(View.VISIBLE);
				// Six non-breaking spaces through Html.fromHtml indent the first line of the
				// evaluation text.
				Spanned html = Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + orderListDetailResponse.evaluationContent);
				mEvaluationContent.setText(html);
				VALog.i(getString(R.string.block) + orderListDetailResponse.evaluationContent);
				Drawable drawable;
				// Values 1, 0 and −1 select the good, neutral and bad label, color and icon. Any
				// other value leaves the label unchanged.
				switch (orderListDetailResponse.evaluationValue) {
				case 1:
					mEvaluationLevel.setText("好评");
					mEvaluationLevel.setTextColor(getResources().getColor(R.color.comments_red));
					drawable = getResources().getDrawable(R.drawable.evaluation_good_icon_small);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so bounds
					// are set to the drawable's minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mEvaluationLevel.setCompoundDrawables(null, null, drawable, null);
					break;
				case 0:

					mEvaluationLevel.setText("中评");
					mEvaluationLevel.setTextColor(getResources().getColor(R.color.comments_orange));
					drawable = getResources().getDrawable(R.drawable.evaluation_normal_icon_small);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mEvaluationLevel.setCompoundDrawables(null, null, drawable, null);
					break;
				case -1:

					mEvaluationLevel.setText("差评");
					mEvaluationLevel.setTextColor(getResources().getColor(R.color.comments_gray));
					drawable = getResources().getDrawable(R.drawable.evaluation_bad_icon_small);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mEvaluationLevel.setCompoundDrawables(null, null, drawable, null);
					break;
				default:
					break;
				}
			} else {
				findViewById(R.id.evaluation_layout).setVisibility(View.GONE);
			}
		}
	}

	private void setEvaluation() {

	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Dispatches every click registered with this activity, including the detached error view's
	 * refresh button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_btn:
			getOrderDetailRequest(preOrder19dianId);
			break;
		case R.id.order_detail_back:
			goBack();
			break;
		case R.id.refund:
			// AUTO_REFUND_ALL opens the dialog with an empty amount. A refusal explains the first
			// failing condition: not seated, then approved, then no permission.
			if (isCanRefund) {
				invokeRefund(AUTO_REFUND_ALL);
			} else {
				if (orderListDetailResponse != null && !orderListDetailResponse.isShopConfirmed) {
					Toast.makeText(getApplicationContext(), "客人还未入座，不能退款。", Toast.LENGTH_SHORT).show();
				} else if (orderListDetailResponse != null && orderListDetailResponse.isApproved()) {
					Toast.makeText(getApplicationContext(), "订单已对账，不能退款", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(getApplicationContext(), "没有操作权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_customer_info:
			Bundle bundle = new Bundle();
			// Passes the customer id under "customerId" in a bundle named "bundle".
			bundle.putLong("customerId", orderListDetailResponse.customerId);
			startBundleActivity(CustomerPreOrdersActivity.class, "bundle", bundle);
			break;
		case R.id.desk_num_tv:
			// Sends the id and current desk number to the edit screen. The reload in onStart shows
			// the changed number on return.
			Intent intent = new Intent(this, DeskNumberEditActivity.class);
			intent.putExtra("preOrder19dianId", preOrder19dianId);
			intent.putExtra("desknum", orderListDetailResponse.deskNumber);
			startActivity(intent);
			break;
		case R.id.is_check_btn:
			if (orderListDetailResponse != null) {
				if (orderListDetailResponse.isShopConfirmed) {
					// The copy count comes from the "printNum" preference in "employeeShop",
					// defaulting to "1".
					int printNum = Integer.valueOf(getSharedPreferences("employeeShop", Context.MODE_PRIVATE).getString("printNum", "1"));

					// Locking on the PrintUtil class serializes this print with any other code
					// that locks the same class.
					synchronized (PrintUtil.class) {
						PrintUtil util = new PrintUtil(orderListDetailResponse, OrderDetailActivity.this, printNum);
						util.printOrder();
					}

				} else {
					// Seat confirmation asks first because it cannot be undone. Only "是" sends the
					// request.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("入座");
					builder.setMessage("客人确定已经入座并要求下单了吗？此操作不可取消！");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestCheck();
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
			break;
		}
	}

	/**
	 * The slide-out transition is set right after finish so it applies to this activity's exit.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Sends the employee and shop ids with the order id. The result arrives in msgHander under
	 * TS_CLIENT_PREORDERCONFRIM_REQUEST.
	 */
	private void requestCheck() {
		if (NetworkUtils.getNetworkState(this) == 0) {
			setNetErrorView();
		} else {
			UXPreOrderConfrimRequest confirmRequest = new UXPreOrderConfrimRequest();
			confirmRequest.setPreOrder19dianId(preOrder19dianId);
			confirmRequest.setEmployeeId(UXAplication.getInstance().mCacheData.getEmployeeId());
			confirmRequest.setShopId(UXAplication.getInstance().mCacheData.getShopId());
			VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, this.getClass().getName(), TaskType.TS_CLIENT_PREORDERCONFRIM_REQUEST, UXPreOrderConfrimResponse.class);
			CommonHttpClient.post(this, confirmRequest, handler);
			showProgressBar("加载中");
		}
	}

	/**
	 * Uses the Volley client with this activity as listener, so the result arrives in OnFinished
	 * rather than msgHander.
	 */
	private void requestRefundVolley(double refundNumber) {
		if (NetworkUtils.getNetworkState(this) == 0) {
			setNetErrorView();
		} else {
			UXPreOrderRefundRequest refundRequest = new UXPreOrderRefundRequest();
			refundRequest.setPreOrder19dianId(preOrder19dianId);
			refundRequest.setRefundAccount(refundNumber);
			refundRequest.setShopId(UXAplication.getInstance().mCacheData.getShopId());
			VolleyHttpClient.httpPost(TaskType.TS_CLIENT_PREORDERREFUND_REQUEST, refundRequest, UXPreOrderRefundResponse.class, this, 0);
			showLoadingDialog("正在退款中，请等待...");
			// After 6 seconds without a response, the loading dialog becomes cancelable so the
			// user is not stuck. The UX_NET_TIMEOUT and default result branches keep this callback;
			// every other branch removes it.
			mHandler.postDelayed(mCheckRefundFinishRunnable, 6*1000);
		}
	}
	
	private void dismissRefundDialog() {
		if (mRefundDialog != null && mRefundDialog.isShowing()) {
			mRefundDialog.dismiss();
		}
	}

	/**
	 * 显示进度对话框，在退款发出后请求到响应之间显示
	 */
	public void showLoadingDialog(String message) {
		// Closing an existing dialog fires its dismiss listener, which reloads the order before
		// the new dialog replaces it.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(this, message);
		// Cancel and dismiss both reload the order and close the refund dialog. Any way the
		// loading dialog closes therefore refreshes the screen.
		mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				getOrderDetailRequest(preOrder19dianId);
				dismissRefundDialog();
			}
		});
		mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getOrderDetailRequest(preOrder19dianId);
				dismissRefundDialog();
			}
		});
		mLoadingDialog.show();

	}

	/**
	 * 关掉进度条
	 */
	public void dismisLoadingDialog() {
		// Dismissing fires the listener set in showLoadingDialog, so this call also triggers a
		// reload.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void finishSelf() {
		goBack();
	}

	/**
	 * Sizes the list to fit all rows. It returns early until setData has created an adapter.
	 */
	public void setListViewHeightBasedOnChildren() {
		if (detailListView == null || mAdapter == null)
			return;

		int totalHeight = 0;
		int totalItmeCount = 0;
		for (int j = 0; j < mAdapter.getGroupCount(); j++) {
			// Fresh views are built with no convertView and measured with both specs 0, which is
			// UNSPECIFIED, giving each row its natural height.
			View listItem = mAdapter.getGroupView(j, true, null, null);
			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			totalItmeCount += 1;

			for (int i = 0; i < mAdapter.getChildrenCount(j); i++) {

				View childListItem = mAdapter.getChildView(j, i, false, null, null);
				childListItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += childListItem.getMeasuredHeight(); // 统计所有子项的总高度
				totalItmeCount += 1;
			}
		}

		ViewGroup.LayoutParams params = detailListView.getLayoutParams();

		// Adds one divider between each pair of rows. For example, two groups with three and one
		// children at 60 px per row and 1 px dividers give 6 rows, 360 + 5 = 365 px.
		params.height = totalHeight + (detailListView.getDividerHeight() * (totalItmeCount - 1));

		detailListView.setLayoutParams(params);

	}

	/**
	 * Holds a dish row's views so recycled rows skip findViewById. It is stored as the row's tag.
	 */
	static class childViewHolder {
		TextView dishOrderNum;
		TextView dishOrderName;
		TextView dishOrderMoney;
		TextView dishOrderScale;
		TextView dishOrderBatch;
		LinearLayout dishBatchingLayout;
		Button dishOrderRefund;

	}

	/**
	 * Reads childOrderData, parentOrderData and orderListDetailResponse from the activity at call
	 * time, so replacing those fields changes what it shows.
	 */
	private class preOrderAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childOrderData.get(groupPosition).preorders.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childOrderData.get(groupPosition).preorders.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parentOrderData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parentOrderData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			// IDs are the positions themselves.
			return true;
		}

		/**
		 * Inflated without a parent. When a recycled view is passed in, only the title text is
		 * rebound.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dish_type_item_title, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.type_name);
			String typeTitle = parentOrderData.get(groupPosition);
			tv.setText(typeTitle);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Builds a dish row: name with any mark name in parentheses, scale and taste, ingredients
		 * and subtotal, plus a refund button.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			childViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_activity_order_detail, null);

				viewHolder = new childViewHolder();
				viewHolder.dishOrderNum = (TextView) convertView.findViewById(R.id.tv_dish_ordered_num);
				viewHolder.dishOrderName = (TextView) convertView.findViewById(R.id.tv_dish_ordered_name);
				viewHolder.dishOrderMoney = (TextView) convertView.findViewById(R.id.tv_dish_ordered_money);
				viewHolder.dishOrderScale = (TextView) convertView.findViewById(R.id.tv_dish_ordered_scale);
				viewHolder.dishOrderBatch = (TextView) convertView.findViewById(R.id.tv_taste);
				viewHolder.dishOrderRefund = (Button) convertView.findViewById(R.id.btn_refund_dish);
				viewHolder.dishBatchingLayout = (LinearLayout) convertView.findViewById(R.id.batching);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (childViewHolder) convertView.getTag();
			}

			final OrderInfo preorder = childOrderData.get(groupPosition).preorders.get(childPosition);

			String dishStr = preorder.dishName;
			if (!TextUtils.isEmpty(preorder.markName)) {
				dishStr += "(" + preorder.markName + ")";
			}
			viewHolder.dishOrderName.setText(dishStr);

			viewHolder.dishOrderNum.setText(preorder.quantity + "");

			// The scale text is reset on every bind so a recycled row never keeps the previous
			// dish's taste suffix.
			String scale = getString(R.string.dish_scale) + preorder.dishPriceName;
			viewHolder.dishOrderScale.setText(scale);

			// Sundry rows hide scale and ingredients. Other rows append the taste when it is
			// present.
			if (preorder.isSundry) {
				viewHolder.dishOrderScale.setVisibility(TextView.GONE);
				viewHolder.dishBatchingLayout.setVisibility(LinearLayout.GONE);
			} else {
				viewHolder.dishOrderScale.setVisibility(TextView.VISIBLE);
				if (preorder.dishTaste != null && !TextUtils.isEmpty(preorder.dishTaste.tasteName)) {
					viewHolder.dishOrderScale.setText(scale + "    " + getString(R.string.dish_taste) + preorder.dishTaste.tasteName);
				}
				if (preorder.dishIngredients != null && preorder.dishIngredients.size() > 0) {
					viewHolder.dishBatchingLayout.setVisibility(LinearLayout.VISIBLE);
					// Lists ingredients as name, quantity and unit, separated by "、" with no
					// separator after the last.
					StringBuilder sb = new StringBuilder();
					if (preorder.dishIngredients != null && preorder.dishIngredients.size() > 0) {
						for (int i = 0; i < preorder.dishIngredients.size(); i++) {
							VADishIngredients dishIngredients = preorder.dishIngredients.get(i);
							sb.append(dishIngredients.ingredientsName);
							sb.append(dishIngredients.quantity);
							sb.append(getString(R.string.fen));
							if (i != preorder.dishIngredients.size() - 1) {
								sb.append("、");
							}
						}
					}
					viewHolder.dishOrderBatch.setText(sb.toString());
				} else {
					viewHolder.dishBatchingLayout.setVisibility(LinearLayout.GONE);
				}
			}

			// A quantity of zero or below is displayed as 1. The subtotal still uses the stored
			// quantity.
			if (preorder.quantity > 0) {
				viewHolder.dishOrderNum.setText(preorder.quantity + "");
			} else {
				viewHolder.dishOrderNum.setText(1 + "");
			}

			// Each ingredient adds price × quantity per dish unit. For example, unit price 20 with
			// ingredients 3×1 and 2×2 at quantity 2 gives (20 + 7) × 2 = 54. A sundry's subtotal
			// is its unit price alone.
			double ingredientsPrice = 0;
			double dishSinglePrice = preorder.unitPrice;
			final double dishMoney;
			if (preorder.isSundry) {
				dishMoney = preorder.unitPrice;
			} else {
				if (preorder.dishIngredients != null && preorder.dishIngredients.size() > 0) {

					for (VADishIngredients dishIngredients : preorder.dishIngredients) {
						ingredientsPrice += dishIngredients.ingredientsPrice * dishIngredients.quantity;
					}
				}
				dishMoney = (dishSinglePrice + ingredientsPrice) * (preorder.getQuantity());
			}
			viewHolder.dishOrderMoney.setText(getString(R.string.money_xj) + "￥" + StringUtil2.format("0", dishMoney));

			// The listener is replaced on every bind, so a recycled row never keeps another dish's
			// amount. When allowed, the row's subtotal is prefilled in the refund dialog.
			if (!orderListDetailResponse.isApproved() && orderListDetailResponse.isShopConfirmed && refundRights) {

				viewHolder.dishOrderRefund.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						invokeRefund(dishMoney);
					}
				});
			} else {

				viewHolder.dishOrderRefund.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderListDetailResponse != null && !orderListDetailResponse.isShopConfirmed) {
							Toast.makeText(getApplicationContext(), "客人还未入座，不能退款。", Toast.LENGTH_SHORT).show();
						} else if (orderListDetailResponse != null && orderListDetailResponse.isApproved()) {
							Toast.makeText(getApplicationContext(), "订单已对账，不能退款", Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(getApplicationContext(), "没有操作权限", Toast.LENGTH_SHORT).show();
					}
				});
			}

			return convertView;
		}

	}

	/**
	 * True only for a loaded response whose deductionPrice is above zero.
	 */
	private boolean checkDeduction() {
		if (orderListDetailResponse != null && orderListDetailResponse.deductionPrice > 0) {
			return true;
		}
		return false;
	}

	private void setEditTextViewDisable(EditText view) {
		view.setKeyListener(null);
		view.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * Opens the refund dialog, prefilled with moneyAuto when it is above zero. Nothing happens
	 * without a response or when status is 1.
	 */
	private void invokeRefund(final double moneyAuto) {

		if (orderListDetailResponse != null && orderListDetailResponse.getStatus() != 1) {

			final double refundPrice = orderListDetailResponse.canRefundAccount;
			mCanRefundAccount = orderListDetailResponse.canRefundAccount;
			// A refundable amount of zero or less means nothing remains, so a toast replaces the
			// dialog.
			if (refundPrice > 0) {
				String refundString = "*最大退款金额为 ￥" + StringUtil2.format("0", refundPrice);
				if (orderListDetailResponse.refundMoneySum > 0.0) {
					refundString += "\r\n  本单已退款 ￥" + StringUtil2.format("0", orderListDetailResponse.refundMoneySum);
				}

				mRefundDialog = new ExtraDialog.Builder(this, R.layout.extra_dialog_refund).setTitle(getString(R.string.refund_money))
				.setMessage(refundString).setPositiveButton(R.string.app_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checks run in order: empty, then format, then above the maximum. The
						// pattern accepts "12.5", ".5" and "1E2" but rejects "-3" and "1,5". With
						// a maximum of 30, "30" passes and "30.01" is refused.
						String refund = refundNum;
						if (TextUtils.isEmpty(refund)) {
							Toast.makeText(getApplicationContext(), "退款金额不能为空！", Toast.LENGTH_SHORT).show();
						} else if (!refund.matches("(\\d+\\.?\\d*|\\.\\d+)(E-?\\d+)?")) {
							Toast.makeText(getApplicationContext(), "退款金额格式不正确！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(refund) > refundPrice) {
							Toast.makeText(getApplicationContext(), "退款金额不能为大于最大退款金额！", Toast.LENGTH_SHORT).show();
						} else {
							// Refund rights are checked again here. Null roles count as no
							// permission.
							if (orderListDetailResponse.roles != null) {
								if (refundRights) {
									refundMoney = Double.valueOf(refund);
									requestRefundVolley(refundMoney);
								} else {
									Toast.makeText(OrderDetailActivity.this, "您没有退款权限！", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							} else {
								Toast.makeText(OrderDetailActivity.this, "您没有退款权限！", Toast.LENGTH_SHORT).show();
								dialog.dismiss();

							}
						}
					}
				}).setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				// The input may be null, in which case no prefill or watcher is attached.
				final EditText refundInput = ((EditText) mRefundDialog.findViewById(R.id.et_refund));
				if (refundInput != null) {
					if (moneyAuto > 0) {
						refundInput.setText(StringUtil2.format("0", moneyAuto) + "");
						refundInput.setSelection(refundInput.getText().length());
						// The watcher is attached only after setText, so the prefill never reaches
						// it and refundNum is set directly. A subtotal of 54 is stored as "54.0".
						refundNum = String.valueOf(moneyAuto);
					}
					refundInput.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							refundNum = s.toString();
						}
					});
				}
				// Clearing refundNum on dismiss stops a later dialog from submitting the previous
				// amount.
				mRefundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						refundNum = "";
					}
				});

				mRefundDialog.setCancelable(true);
				mRefundDialog.setCanceledOnTouchOutside(true);
				mRefundDialog.show();
				// After 100 ms a timer thread asks for the soft keyboard on the input, then
				// cancels the timer so its thread ends after this single run.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						timer.cancel();// 只执行一次，结束计时器线程
						InputMethodManager inputManager = (InputMethodManager) refundInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(refundInput, 0);
					}
				}, 100);

			}else{
				Toast.makeText(this, "该单已全额退款，不能再退款了。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A zero-duration animation with fillAfter keeps the view drawn at the given alpha after the
	 * animation ends.
	 */
	private void setAlphaForView(View v, float alpha) {
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * An intent carrying "ResultBack" reloads the order. The stored intent is not replaced.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("ResultBack")) {

			getOrderDetailRequest(preOrder19dianId);

		}
	}

	/**
	 * Results that arrive while the activity is finishing are ignored.
	 */
	@Override
	public void OnFinished(UXNetworkMessage msg) {
		if (isFinishing()) {
			return;
		}
		hideProgressBar();
		switch (msg.result) {

		// On success the result screen gets the amount that was sent, and the detail is reloaded
		// to show the new refund history and totals.
		case UXResult.UX_OK:
			dismisLoadingDialog();
			mHandler.removeCallbacks(mCheckRefundFinishRunnable);
			// 跳转到退款结果页面
			Intent intent = new Intent(this, RefundResultActivity.class);
			// The result screen receives the result code under "refund".
			intent.putExtra("refund", msg.result);
			intent.putExtra("refund_number", refundMoney);
			intent.putExtra("preOrder19dianId", preOrder19dianId);
			startActivity(intent);
			if (mRefundDialog != null && mRefundDialog.isShowing()) {
				mRefundDialog.dismiss();
			}
			getOrderDetailRequest(preOrder19dianId);

			break;

		case UXResult.UX_HISTORY_ORDER:
			mHandler.removeCallbacks(mCheckRefundFinishRunnable);
			dismisLoadingDialog();
			// toast 该点单属于历史点单，系统无法退款，请联系管理员
			Toast.makeText(OrderDetailActivity.this, "退款失败,该点单属于历史点单，系统无法退款，请联系管理员", Toast.LENGTH_SHORT).show();
			break;
		case UXResult.UX_REFUND_ACCOUNT_ERROR:
			// A wrong-amount result reopens the refund dialog empty after the toast.
			mHandler.removeCallbacks(mCheckRefundFinishRunnable);
			dismisLoadingDialog();
			// toast 退款失败,退款金额填写错误
			Toast.makeText(OrderDetailActivity.this, "退款失败,退款金额填写错误", Toast.LENGTH_SHORT).show();
			// 重新显示退款输入的dialog
			invokeRefund(AUTO_REFUND_ALL);
			break;
		case UXResult.UX_PREORDER_NOT_FOUND:
			mHandler.removeCallbacks(mCheckRefundFinishRunnable);
			dismisLoadingDialog();
			// toast 退款失败,未找到该点单
			Toast.makeText(OrderDetailActivity.this, "退款失败,未找到该点单", Toast.LENGTH_SHORT).show();
			break;
		// A refund failure opens the result screen with both the attempted amount and the maximum
		// captured when the dialog was built.
		case UXResult.UX_REFUND_FAILURE:
			mHandler.removeCallbacks(mCheckRefundFinishRunnable);
			dismisLoadingDialog();
			// 跳转到退款结果页面
			Intent intentFail = new Intent(this, RefundResultActivity.class);
			intentFail.putExtra("refund", msg.result);
			intentFail.putExtra("refund_number", refundMoney);
			intentFail.putExtra("max_refund_number", mCanRefundAccount);
			intentFail.putExtra("preOrder19dianId", preOrder19dianId);
			startActivity(intentFail);
			// Resetting the amount here stops a later postEvent from treating the failed amount as
			// a full refund.
			refundMoney = 0;

			break;
		// A timeout keeps the loading dialog open but makes it cancelable. Cancelling it then
		// reloads the order through the cancel listener.
		case UXResult.UX_NET_TIMEOUT:
			if (mRefundDialog != null && mRefundDialog.isShowing()) {
				mRefundDialog.dismiss();
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.setCanCancel(true);
			}
			break;
		// Any other result closes both dialogs and switches to the error view.
		default:
			if (mRefundDialog != null && mRefundDialog.isShowing()) {
				mRefundDialog.dismiss();
			}
			dismisLoadingDialog();
			setNetErrorView();
			break;
		}
	}

	/**
	 * Acts only when the content view is not already last. The refund button is made visible here,
	 * and the setData call that follows decides its final state.
	 */
	private void setToContentView() {
		if (mRootView.getChildAt(mRootView.getChildCount() - 1) != mContentView) {
			mRootView.removeView(mNetErrorView);
			mRootView.addView(mContentView);
			refund.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The refund dialog is closed first. The content swap happens only when content is currently
	 * shown.
	 */
	private void setNetErrorView() {
		dismissRefundDialog();
		if (mRootView.getChildAt(mRootView.getChildCount() - 1) == mContentView) {
			// The error view copies the content view's weight and gravity so it fills the same
			// slot in the vertical layout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = params.weight;
			lp.gravity = params.gravity;
			mRootView.removeView(mContentView);
			mRootView.addView(mNetErrorView, lp);
			refund.setVisibility(View.INVISIBLE);
		}
	}
}
