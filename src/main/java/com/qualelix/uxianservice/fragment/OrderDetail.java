/*
 * Shows one past pre-order to shop staff and lets them act on it: the customer's name and phone,
 * the paid and refunded sums, the seating status, the dishes grouped by type plus a 杂项 group for
 * sundries, the desk number and the customer's evaluation. The order arrives as a
 * UXPreOrderListDetailResponse in the hosting activity's intent and is drawn by setData, which
 * also derives refundRights and isCanRefund from the response's roles and flags. Detail reloads
 * and seat confirmation are posted through CommonHttpClient and come back to msgHander, while
 * refunds go through VolleyHttpClient and come back to OnFinished. A refund amount passes from the
 * dialog's input through refundNum to refundMoney, and isRefundRequestFinished blocks a second
 * refund while one is running; a successful refund dismisses the dialog and reloads the detail,
 * which runs setData again.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.activity.CheckResultActivity;
import com.qualelix.uxianservice.activity.CustomerPreOrdersActivity;
import com.qualelix.uxianservice.activity.DeskNumberEditActivity;
import com.qualelix.uxianservice.activity.RefundResultActivity;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.dialog.LoadingDialog;
import com.qualelix.uxianservice.dto.OrderInfo;
import com.qualelix.uxianservice.dto.VADishIngredients;
import com.qualelix.uxianservice.dto.VAPreorderInList;
import com.qualelix.uxianservice.http.CommonHttpClient;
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
import com.qualelix.uxianservice.util.PrintUtil;
import com.qualelix.uxianservice.util.StringUtil2;
import com.qualelix.uxianservice.util.ToastUtils;
import com.qualelix.uxianservice.util.UXHelper;
import com.qualelix.uxianservice.view.ExtraDialog;
import com.qualelix.uxianservice.view.FixedExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：历史点单详情
 */
public class OrderDetail extends BaseFragment implements VAResponseListener, OnClickListener {

    /**
     * Hosting activity, set in onAttach and again in onActivityCreated. Progress bars, the
     * no-network and no-cookie handling, network posts and activity starts all go through it, so
     * it must be set before any request is made.
     */
    BaseActivity baseActivity;

    /**
     * Scratch reference that setData reassigns for each sundry row it builds, so it holds only the
     * last one built.
     */
    private OrderInfo orderdetail;// 点单信息

    /**
     * The order being shown. It is first read from the activity's intent, is replaced by each
     * successful detail reload, and is changed in place after a successful seat confirmation.
     * setData, the adapter rows, the refund dialog and the click handlers all read this same
     * object.
     */
    private UXPreOrderListDetailResponse orderListDetailResponse;// 详情所需参数

    private ImageView customerImage;

    private TextView customerText;

    private FixedExpandableListView detailListView;

    private TextView userName;

    private TextView userTel;

    private TextView userTelBtn;

    private TextView paidDate;

    private TextView hasPaidMoney;

    private TextView hasBackMoney;

    private TextView tipsHead;

    private Button refund;

    private Button isCheckBtn;

    /**
     * Created on the first setData that finds dishes; later calls only notify it. While it is
     * null, setListViewHeightBasedOnChildren leaves the list height as it is.
     */
    private preOrderAdapter mAdapter;

    /**
     * Rebuilt by each invokeRefund call that gets as far as the dialog. Both refund-success
     * branches dismiss whichever dialog it holds at that moment.
     */
    private ExtraDialog mRefundDialog;

    /**
     * Worked out in setData. It gates only the whole-order refund button; the per-dish refund
     * buttons test the same three conditions again in getChildView.
     */
    private boolean isCanRefund = false;

    /**
     * Copied from the response in setData and then used as the order id for the detail reload,
     * seat confirmation, refund requests, the desk-number screen and the refund result screen.
     */
    private long preOrder19dianId;

    /**
     * One entry per dish group. The adapter reads it with the same group position as
     * parentOrderData, so both lists must stay in step, with the 杂项 group added last to both.
     */
    protected List<VAPreorderInList> childOrderData;

    /**
     * Group titles shown by the expandable list, and its group count. In the direct-payment case
     * it is an empty list, so no group is expanded or drawn.
     */
    private List<String> parentOrderData;

    private List<SundryInfoResponse> sundaryList = new ArrayList<SundryInfoResponse>();

    /**
     * Text of the refund input as last seen by the text watcher, or the prefilled amount. The
     * dialog's confirm button reads it, and it is cleared whenever the dialog is dismissed.
     */
    private String refundNum = "";

    /**
     * Amount sent with the last refund request. It is passed to RefundResultActivity as
     * "refund_number" and reset to 0 after each refund result in either callback.
     */
    private double refundMoney = 0;

    /**
     * Set to true in setData when any role carries authorityCode "8". Nothing here sets it back to
     * false, so once true it stays true for the life of the fragment, across reloads.
     */
    private boolean refundRights = false;

    /**
     * True when no refund request is waiting. requestRefundVolley sets it to false before posting,
     * and result branches, or a successful detail reload, set it back to true.
     */
    private boolean isRefundRequestFinished = true;

    /**
     * Each result code in arg1 is handled before the switch on what. No network, a missing cookie
     * and an unauthorized shop still fall through into that switch; only a missing permission
     * returns early.
     */
    private Handler msgHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 无网络的情况：
            if (msg.arg1 == UXResult.UX_NO_NET) {
                baseActivity.hideProgressBar();
                baseActivity.showNoNetDialog4Finish();
            } else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
                baseActivity.noCookieHandler();
            } else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
                baseActivity.noAuthorizeHandler();
            } else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
                baseActivity.hideProgressBar();
                Toast.makeText(baseActivity.getApplicationContext(), "您没有对应权限", Toast.LENGTH_SHORT).show();
                return;
            }
            // what names the request through the TaskType given to VAAsyncHttpResponseHandler, and
            // arg1 carries the UXResult code, so each case switches on arg1 again.
            switch (msg.what) {
                case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST: // 历史点单详情
                    baseActivity.hideProgressBar();
                    if (msg.arg1 == UXResult.UX_OK) {
                        // The object is of this type because getOrderDetailRequest built its
                        // handler with UXPreOrderListDetailResponse.class.
                        orderListDetailResponse = (UXPreOrderListDetailResponse) msg.obj;
                        setData();
                        // Because the flag is reset here, a successful detail reload also ends any
                        // refund that is still marked as running, and this is the only place in
                        // this handler where a successful refund's flag becomes true again.
                        isRefundRequestFinished = true;
                    } else if (msg.arg1 == UXResult.UX_NOT_FOUND_ORDER) {
                        Toast.makeText(getActivity(), "未找到该点单", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TaskType.TS_CLIENT_PREORDERCONFRIM_REQUEST: // 入座
                    baseActivity.hideProgressBar();
                    switch (msg.arg1) {
                        case UXResult.UX_OK:// 入座成功
                            Toast.makeText(getActivity(), "入座成功", Toast.LENGTH_SHORT).show();
                            // The in-memory response is marked as seated so that is_check_btn
                            // takes its print branch from now on. status is set to 2, which also
                            // keeps invokeRefund from treating the order as status 1. setData is
                            // not run again here.
                            orderListDetailResponse.isShopConfirmed = true;
                            orderListDetailResponse.status = 2;
                            isCheckBtn.setText(getString(R.string.print_order));
                            Bundle bundle = new Bundle();
                            // The updated copy, already marked as seated, is the one handed on to
                            // CheckResultActivity.
                            bundle.putSerializable("orderListDetailResponse", orderListDetailResponse);
                            baseActivity.startBundleActivity(CheckResultActivity.class, "orderListDetailResponse", bundle);
                            break;
                        case UXResult.UX_FAILED_CONFRIEM_ERROR_ORDER_HAVE_REFUND:
                            Toast.makeText(getActivity(), "入座失败，点单已退款，或已原路退款", Toast.LENGTH_SHORT).show();
                            break;
                        case UXResult.UX_CONFRIEM_ERROR_ORDER_ISNOTCONFRIM:
                            Toast.makeText(getActivity(), "当前单子是未审核状态，无法取消入座", Toast.LENGTH_SHORT).show();
                            break;
                        case UXResult.UX_CONFRIEM_ERROR_ORDER_NOTFOUND:
                            Toast.makeText(getActivity(), "未找到该订", Toast.LENGTH_SHORT).show();
                            break;
                        case UXResult.UX_FAILED_CONFRIEM:
                            Toast.makeText(getActivity(), "入座失败", Toast.LENGTH_SHORT).show();
                            break;
                        case UXResult.UX_CONFRIEM_ERROR_ORDER_ISCONFRIEM:
                            Toast.makeText(getActivity(), "当前单子是已入座状态，无法入座", Toast.LENGTH_SHORT).show();
                            break;
                        case UXResult.UX_CONFRIEM_ERROR_ORDER_ISAPPROVED:
                            Toast.makeText(getActivity(), "当前点单已对账，无法取消入座", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case TaskType.TS_CLIENT_PREORDERREFUND_REQUEST:// 退款
                    baseActivity.hideProgressBar();
                    switch (msg.arg1) {
                        case UXResult.UX_HISTORY_ORDER:// 退款失败
                            Toast.makeText(getActivity(), "退款失败,该点单属于历史点单，系统无法退款，请联系管理员", Toast.LENGTH_SHORT).show();
                            isRefundRequestFinished = true;
                            break;
                        case UXResult.UX_REFUND_ACCOUNT_ERROR:// 退款失败
                            Toast.makeText(getActivity(), "退款失败,退款金额填写错误", Toast.LENGTH_SHORT).show();
                            // A wrong-amount result reopens the refund dialog with an empty input
                            // so the staff member can enter a new amount.
                            invokeRefund(0);
                            isRefundRequestFinished = true;
                            break;
                        case UXResult.UX_PREORDER_NOT_FOUND:// 退款失败
                            Toast.makeText(getActivity(), "退款失败,未找到该点单", Toast.LENGTH_SHORT).show();
                            isRefundRequestFinished = true;
                            break;
                        case UXResult.UX_REFUND_FAILURE:// 退款失败
                            // A failed refund still opens the result screen, with the UXResult
                            // code and the amount asked for; the refund dialog is left open.
                            Intent intentFail = new Intent(getActivity(), RefundResultActivity.class);
                            intentFail.putExtra("refund", msg.arg1);
                            intentFail.putExtra("refund_number", refundMoney);
                            intentFail.putExtra("preOrder19dianId", preOrder19dianId);
                            startActivity(intentFail);
                            isRefundRequestFinished = true;
                            break;
                        case UXResult.UX_OK:// 退款成功
                            Intent intent = new Intent(getActivity(), RefundResultActivity.class);
                            intent.putExtra("refund", msg.arg1);
                            intent.putExtra("refund_number", refundMoney);
                            intent.putExtra("preOrder19dianId", preOrder19dianId);
                            startActivity(intent);
                            // Success closes the dialog and reloads the detail so the refunded sum
                            // and the maximum refundable amount are drawn from fresh server data.
                            mRefundDialog.dismiss();
                            getOrderDetailRequest(preOrder19dianId);
                            break;
                    }
                    // Reset after each refund result, including codes that no case matches.
                    refundMoney = 0;
                    break;
            }
        }
    };

    @Override
    public int getLayoutResource() {
        // Layout holding the customer block, the dish list inside a ScrollView, the refund and
        // seat buttons, the direct-payment row and the evaluation block.
        return R.layout.activity_order_list_detail;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        // Looks up every view that setData writes to. The fragment itself is the click listener
        // for the refund, seat/print, back and desk-number views; the customer-info row is wired
        // later in setData, and only for role "7".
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
    }

    /**
     * Shows the desk number; tapping it opens DeskNumberEditActivity.
     */
    TextView deskNumText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        baseActivity = (BaseActivity) getActivity();

        // The launching intent must carry a bundle extra named "orderListDetailResponse" that
        // holds the response under the same key. If the bundle extra is missing, the chained
        // getSerializable call throws a NullPointerException.
        orderListDetailResponse = (UXPreOrderListDetailResponse) baseActivity.getIntent().getBundleExtra("orderListDetailResponse")
                .getSerializable("orderListDetailResponse");
        // The first draw uses the data passed in by the caller, so no network request is needed to
        // show the page.
        setData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Setting baseActivity here as well makes it available before onActivityCreated runs.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the toast held by ToastUtils, such as the refund-in-progress message, when the
        // screen stops.
        ToastUtils.cancelCurrentToast();
    }

    /**
     * 历史点单详情请求
     *
     * @param preOrder19dianId
     */
    private void getOrderDetailRequest(long preOrder19dianId) {
        UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
        reqMsg.setPreOrder19dianId(preOrder19dianId);
        // The shop id comes from the application's cached data rather than from the order being
        // shown.
        reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
        // The result arrives in msgHander, which redraws the page through setData.
        VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
                TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, UXPreOrderListDetailResponse.class);
        CommonHttpClient.post(baseActivity, reqMsg, handler);
        // The handler's detail case hides this progress bar on every result code, successful or
        // not.
        baseActivity.showProgressBar("加载中～");
    }

    /**
     * 补录桌号请求
     *
     * @param deskNumber
     */
    private void deskNumberUploadRequest(String deskNumber) {
        ZZB_ModifyDeskNumberRequest reqMsg = new ZZB_ModifyDeskNumberRequest();
        reqMsg.preOrder19dianId = preOrder19dianId;
        reqMsg.deskNumber = deskNumber;
        VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
                TaskType.TS_CLIENT_DESKNUMBERUPLOAD_REQUEST, UXPreOrderListDetailResponse.class);
        CommonHttpClient.post(baseActivity, reqMsg, handler);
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
    }

    private TextView mEvaluationContent;

    private TextView mEvaluationLevel;

    private View mEvaluationView;

    /**
     * Draws the whole page from orderListDetailResponse, and does nothing when it is null. It is
     * safe to run again after a reload: listeners are replaced, the group lists are rebuilt, and
     * the adapter is only notified if it already exists.
     */
    private void setData() {
        if (orderListDetailResponse != null) {
            preOrder19dianId = orderListDetailResponse.getPreOrder19dianId();
            userName.setText(orderListDetailResponse.getCustomerUserName());
            userTel.setText(orderListDetailResponse.getMobilePhoneNumber());
            // The listener is replaced on each setData. Its closure reads the field, not a copy,
            // so the dialog always shows the name and number of the current response.
            userTelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(OrderDetail.this.getActivity())
                            .setTitle("呼叫" + orderListDetailResponse.getCustomerUserName())
                            .setMessage("拨打 " + orderListDetailResponse.getMobilePhoneNumber())
                            .setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_DIAL opens the dialer with the number filled in; the
                                    // call itself is only placed if the user starts it there.
                                    startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                                            + orderListDetailResponse.getMobilePhoneNumber())));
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
            if (orderListDetailResponse.roles != null) {
                for (int i = 0; i < orderListDetailResponse.roles.size(); i++) {
                    if (orderListDetailResponse.roles.get(i).authorityCode.equals("8")) {
                        refundRights = true;
                        break;
                    }
                }
            }
            // prePaidTime is cast to long and formatted with the pattern "MM.dd HH:mm", so the
            // year and the seconds are not shown.
            paidDate.setText(StringUtil2.DateFormat((long) orderListDetailResponse.getPrePaidTime(), "MM.dd HH:mm"));
            hasPaidMoney.setText("￥" + StringUtil2.format("", orderListDetailResponse.getPrePaidSum()));

            deskNumText.setText(orderListDetailResponse.deskNumber);

            // Role "7" makes the customer-info row open the customer's other pre-orders. Without
            // that role, or with no roles at all, the row's arrow is hidden and no click listener
            // is set on it here.
            if (orderListDetailResponse.roles != null) {
                boolean customerRole = false;
                for (int i = 0; i < orderListDetailResponse.roles.size(); i++) {
                    if (orderListDetailResponse.roles.get(i).authorityCode.equals("7")) {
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
            // The refunded-sum row and its divider show only when some money has already been
            // refunded; with a refund sum of 0 both are hidden.
            if (orderListDetailResponse.getRefundMoneySum() > 0) {
                findViewById(R.id.has_back_money_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.refund_line).setVisibility(View.VISIBLE);
                hasBackMoney.setText("￥" + StringUtil2.format("", orderListDetailResponse.refundMoneySum));
            } else {
                findViewById(R.id.has_back_money_ll).setVisibility(View.GONE);
                findViewById(R.id.refund_line).setVisibility(View.GONE);
            }
            tipsHead.setText(orderListDetailResponse.getInvoiceTitle());
            // All three must hold for the whole-order refund: not yet reconciled, customer seated,
            // and refund rights. For example approved=false, seated=true and rights=true give
            // true; changing any one of the three gives false.
            if (!orderListDetailResponse.isApproved() && orderListDetailResponse.isShopConfirmed && refundRights) { // 根据是否审核，是否入座，以及是否有退款权限
                isCanRefund = true;
            } else {
                isCanRefund = false;
            }
            // The seat/print button doubles as two actions: a seated order shows the print label
            // in grey on a white background, and an unseated order shows the seat label.
            if (orderListDetailResponse.isShopConfirmed()) { // 已入座
                customerImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_ok));
                customerText.setText(getString(R.string.customer_arrived));
                customerText.setTextColor(getResources().getColor(R.color.font_green));
                isCheckBtn.setTextColor(getResources().getColor(R.color.font_grey));
                isCheckBtn.setText(getString(R.string.print_order));
                isCheckBtn.setBackgroundResource(R.drawable.white_btn_selector);
            } else {// 未入座
                customerImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_info));
                customerText.setText(getString(R.string.customer_not_arrive));
                customerText.setTextColor(getResources().getColor(R.color.title_blue));
                isCheckBtn.setText(getString(R.string.shop_confirmed));
            }

            // 创建adapter对象
            String orderInJson = orderListDetailResponse.orderInJson;
            // The dish list is parsed from a JSON string in the response. A null or empty result
            // is taken to mean a direct payment with no dishes ordered, and the else branch below
            // handles it.
            List<OrderInfo> orderInfoList = UXHelper.orderInJsonParse(orderInJson);
            childOrderData = new ArrayList<VAPreorderInList>();
            if (null != orderInfoList && orderInfoList.size() > 0) {
                parentOrderData = UXHelper.getOrderMenuType(orderInfoList);
                if (null != parentOrderData && parentOrderData.size() > 0) {
                    for(int i = 0; i < parentOrderData.size(); i++) {
                        // Each dish type collects its dishes from the full parsed list. Only types
                        // with at least one dish get an entry in childOrderData.
                        List<OrderInfo> typeDishes = UXHelper.getTypeDishList(parentOrderData.get(i), orderInfoList); // 获取该分类下的菜
                        if (null != typeDishes && typeDishes.size() > 0) {
                            VAPreorderInList inList = new VAPreorderInList();
                            inList.preorders = typeDishes;
                            inList.dishTypeName = parentOrderData.get(i);
                            childOrderData.add(inList);
                        }
                    }
                    sundaryList = orderListDetailResponse.getSundryList();
                    if (null != sundaryList) {
                        if (sundaryList.size() > 0) {
                            // Sundries become one extra group titled 杂项, added last to both
                            // parentOrderData and childOrderData. Each sundry is wrapped in an
                            // OrderInfo with isSundry true, which getChildView uses to hide the
                            // scale and ingredient lines and to price the row by its unit price
                            // alone.
                            parentOrderData.add("杂项");
                            List<OrderInfo> sundryList = new ArrayList<OrderInfo>();
                            for (SundryInfoResponse sundryInfo : this.sundaryList) {
                                orderdetail = new OrderInfo();
                                orderdetail.setDishName(sundryInfo.getSundryName());
                                orderdetail.setQuantity(sundryInfo.getQuantity());
                                orderdetail.setUnitPrice(sundryInfo.getSundryPrice());
                                orderdetail.setIsSundry(true);
                                sundryList.add(orderdetail);
                            }
                            VAPreorderInList vaPreorderInList = new VAPreorderInList();
                            vaPreorderInList.dishTypeName = "杂项";
                            vaPreorderInList.preorders = sundryList;
                            childOrderData.add(vaPreorderInList);
                        }
                    }
                    // The adapter reads the fields, not copies of them, so on a reload
                    // notifyDataSetChanged is enough to show the newly built lists.
                    if (null == mAdapter) {
                        mAdapter = new preOrderAdapter();
                        detailListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                this.sundaryList = orderListDetailResponse.getSundryList();
                if (null != this.sundaryList) {
                    for (SundryInfoResponse sundryInfo : this.sundaryList) {
                        orderdetail = new OrderInfo();
                        orderdetail.setDishName(sundryInfo.getSundryName());
                        orderdetail.setQuantity(sundryInfo.getQuantity());
                        orderdetail.setUnitPrice(sundryInfo.getSundryPrice());
                        orderdetail.setIsSundry(true);
                    }
                }
            } else { // 只有直接支付，没有点的菜
                // Direct payment: an empty group list means the expand loop below does nothing,
                // and the paid sum is shown in its own row, written as the raw double after the ￥
                // sign.
                parentOrderData = new ArrayList<String>();
                LinearLayout directPayLL = (LinearLayout) findViewById(R.id.ll_direct_paid);
                directPayLL.setVisibility(View.VISIBLE);
                TextView directPay = (TextView) findViewById(R.id.direct_paid_num);
                directPay.setText("￥" + orderListDetailResponse.prePaidSum);
            }

            // 默认展开
            int groupCount = parentOrderData.size();
            // Every group is expanded. An exception from one group is printed and the loop goes on
            // to the next.
            for (int i = 0; i < groupCount; i++) {
                try {
                    detailListView.expandGroup(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            detailListView.setGroupIndicator(null);
            detailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the click on a group header, so groups stay expanded
                    // and cannot be collapsed by tapping.
                    return true;
                }
            });
            // The list sits inside a ScrollView, so its height is set to the full height of all
            // rows; otherwise the ScrollView would give it only part of its rows' height.
            setListViewHeightBasedOnChildren();

            final ScrollView svDetail = (ScrollView) findViewById(R.id.sv_detail);
            // After a redraw the page scrolls back to the top.
            svDetail.scrollTo(0, 0);

            // The evaluation block shows only when the customer has left an evaluation. The
            // content is parsed as HTML with six non-breaking spaces in front, which indents its
            // first line.
            if (!orderListDetailResponse.isNotEvaluated) {
                findViewById(R.id.evaluation_layout).setVisibility(View.VISIBLE);
                Spanned content = Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + orderListDetailResponse.evaluationContent);
                mEvaluationContent.setText(content);
                VALog.i(getString(R.string.block) + orderListDetailResponse.evaluationContent);
                // evaluationValue 1, 0 and -1 select the good, medium and bad label, colour and
                // icon. Any other value leaves the label as it was.
                switch (orderListDetailResponse.evaluationValue) {
                    case 1:
                        mEvaluationLevel.setText("好评");
                        mEvaluationLevel.setTextColor(getResources().getColor(R.color.comments_red));
                        Drawable goodDrawable = getResources().getDrawable(R.drawable.evaluation_good_icon_small);
                        // setCompoundDrawables draws a drawable using its own bounds, so the
                        // bounds are set to the drawable's minimum size first; with empty bounds
                        // the icon would not show.
                        goodDrawable.setBounds(0, 0, goodDrawable.getMinimumWidth(), goodDrawable.getMinimumHeight());
                        mEvaluationLevel.setCompoundDrawables(null, null, goodDrawable, null);
                        break;
                    case 0:
                        mEvaluationLevel.setText("中评");
                        mEvaluationLevel.setTextColor(getResources().getColor(R.color.comments_orange));
                        Drawable normalDrawable = getResources().getDrawable(R.drawable.evaluation_normal_icon_small);
                        normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
                        mEvaluationLevel.setCompoundDrawables(null, null, normalDrawable, null);
                        break;
                    case -1:
                        mEvaluationLevel.setText("差评");
                        mEvaluationLevel.setTextColor(getResources().getColor(R.color.comments_gray));
                        Drawable badDrawable = getResources().getDrawable(R.drawable.evaluation_bad_icon_small);
                        badDrawable.setBounds(0, 0, badDrawable.getMinimumWidth(), badDrawable.getMinimumHeight());
                        mEvaluationLevel.setCompoundDrawables(null, null, badDrawable, null);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_back:
                goBack();
                break;
            case R.id.refund: // 退款
                // With isCanRefund true, the dialog opens with an empty amount. Otherwise the
                // toast names the first condition that fails, tested in this order: not seated,
                // already reconciled, no permission.
                if (isCanRefund) {// 是否允许直接点击退款
                    invokeRefund(0);
                } else {
                    if (orderListDetailResponse != null && !orderListDetailResponse.isShopConfirmed) {
                        Toast.makeText(baseActivity.getApplicationContext(), "客人还未入座，不能退款。", Toast.LENGTH_SHORT).show();
                    } else if (orderListDetailResponse != null && orderListDetailResponse.isApproved()) {
                        Toast.makeText(baseActivity.getApplicationContext(), "订单已对账，不能退款", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(baseActivity.getApplicationContext(), "没有操作权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_customer_info:
                Bundle bundle = new Bundle();
                // Opens the list of this customer's pre-orders. The id is passed in a Bundle that
                // startBundleActivity puts under the key "bundle".
                bundle.putLong("customerId", orderListDetailResponse.customerId);
                baseActivity.startBundleActivity(CustomerPreOrdersActivity.class, "bundle", bundle);
                break;
            case R.id.desk_num_tv:
                // Hands the order id and the current desk number to the editor. It is started
                // without asking for a result, so this fragment gets nothing back from it.
                Intent intent = new Intent(baseActivity, DeskNumberEditActivity.class);
                intent.putExtra("preOrder19dianId", preOrder19dianId);
                intent.putExtra("desknum", orderListDetailResponse.deskNumber);
                startActivity(intent);
                break;
            case R.id.is_check_btn: // 已入座则打印点单，未入座则入座
                if (orderListDetailResponse != null) {
                    if (orderListDetailResponse.isShopConfirmed) { // 打印点单
                        // The number of copies comes from the "employeeShop" preferences as a
                        // string, "1" when unset. A stored value that is not an integer makes
                        // Integer.valueOf throw.
                        final int printNum = Integer.valueOf(baseActivity.getSharedPreferences("employeeShop", Context.MODE_PRIVATE)
                                .getString("printNum", "1"));
                        // Locking on the PrintUtil class object means two threads that lock the
                        // same object can never print at the same time.
                        synchronized (PrintUtil.class) {
                            PrintUtil printUtil = new PrintUtil(orderListDetailResponse, baseActivity, printNum);
                            printUtil.printOrder();
                        }
                    } else { // 入座
                        // Seating is confirmed only through this dialog: "是" sends requestCheck,
                        // and "否" just closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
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
                        builder.create().show();
                    }
                }
                break;
        }
    }

    private void goBack() {
        // The activity is finished first and then given a slide-right transition to play as it
        // closes.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Holds the views of one dish row so that a recycled row does not repeat its findViewById
     * lookups; it is stored as the row's tag.
     */
    static class childViewHolder {

        TextView dishOrderNum;

        TextView dishOrderName;

        TextView dishOrderMoney;

        TextView dishOrderScale;

        TextView dishOrderBatch;

        Button dishOrderRefund;

        LinearLayout dishBatchingLayout;
    }

    /**
     * Serves group titles from parentOrderData and dish rows from childOrderData's preorders at
     * the same group index. Ids are plain positions.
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
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled header view is reused, and only its title text changes.
                convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.dish_type_item_title, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.type_name);
            String typeTitle = parentOrderData.get(groupPosition);
            tv.setText(typeTitle);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final childViewHolder viewHolder;
            // On first use the row is inflated and its holder is stored as the tag; a recycled row
            // reads that holder back. Each field below is then set in both branches, so no value
            // is left over from the row's previous dish.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_activity_order_detail, null);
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
            OrderInfo menuPreorder = childOrderData.get(groupPosition).preorders.get(childPosition);
            // The mark name, when present, is added in parentheses: dishName "A" with markName "B"
            // shows "A(B)".
            String dishStr = menuPreorder.dishName;
            if(!TextUtils.isEmpty(menuPreorder.markName)) {
                dishStr += "(" + menuPreorder.markName + ")";
            }
            viewHolder.dishOrderName.setText(dishStr);
            viewHolder.dishOrderNum.setText(menuPreorder.quantity + "");
            // The scale line is the dish_scale string followed by the price name. For a dish with
            // a taste it becomes scale, four spaces, the dish_taste string and the taste name.
            String scale = getString(R.string.dish_scale) + menuPreorder.dishPriceName;
            viewHolder.dishOrderScale.setText(scale);
            if (menuPreorder.isSundry) { // 判断是否是杂项
                viewHolder.dishOrderScale.setVisibility(View.GONE);
                viewHolder.dishBatchingLayout.setVisibility(View.GONE);
            } else {
                viewHolder.dishOrderScale.setVisibility(View.VISIBLE);
                if (menuPreorder.dishTaste != null && !TextUtils.isEmpty(menuPreorder.dishTaste.tasteName)) {
                    viewHolder.dishOrderScale.setText(scale + "    " + getString(R.string.dish_taste) + menuPreorder.dishTaste.tasteName);
                }
                // Ingredients are listed as name, quantity and the fen string, joined by "、" with
                // none after the last. Two ingredients, A with quantity 1 and B with quantity 2,
                // give "A1" + fen + "、B2" + fen.
                if (null != menuPreorder.dishIngredients && menuPreorder.dishIngredients.size() > 0) {
                    viewHolder.dishBatchingLayout.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    if (null != menuPreorder.dishIngredients && menuPreorder.dishIngredients.size() > 0) {
                        for (int i = 0; i < menuPreorder.dishIngredients.size(); i++) {
                            VADishIngredients ingredients = menuPreorder.dishIngredients.get(i);
                            sb.append(ingredients.ingredientsName);
                            sb.append(ingredients.quantity);
                            sb.append(getString(R.string.fen));
                            if (i != menuPreorder.dishIngredients.size() - 1) {
                                sb.append("、");
                            }
                        }
                    }
                    viewHolder.dishOrderBatch.setText(sb.toString());
                } else {
                    viewHolder.dishBatchingLayout.setVisibility(View.GONE);
                }
            }
            // This second write decides the shown count: a quantity of 0 or less is shown as "1".
            if (menuPreorder.quantity > 0) {
                viewHolder.dishOrderNum.setText(menuPreorder.quantity + "");
            } else {
                viewHolder.dishOrderNum.setText("1");
            }
            // A sundry row costs its unit price alone. A dish row costs quantity × (unit price +
            // the sum of each ingredient's price × its quantity). For example unit price 20,
            // quantity 2 and one ingredient at 3 × 2 give 2 × (20 + 6) = 52.
            double dishMoneyValue;
            double ingredientsPrice = 0, dishSinglePrice = menuPreorder.unitPrice;
            if (menuPreorder.isSundry) {
                dishMoneyValue = menuPreorder.unitPrice;
            } else {
                if (menuPreorder.dishIngredients != null && menuPreorder.dishIngredients.size() > 0) {
                    for (VADishIngredients dishIngredients : menuPreorder.dishIngredients) {
                        ingredientsPrice += dishIngredients.ingredientsPrice * dishIngredients.quantity;
                    }
                }
                dishMoneyValue = menuPreorder.getQuantity() * (dishSinglePrice + ingredientsPrice);
            }
            viewHolder.dishOrderMoney.setText(getString(R.string.money_xj) + "￥" + StringUtil2.format("0", dishMoneyValue));
            // Blocked rows still get a listener, which explains the reason with the same toasts
            // and order as the whole-order refund button. Allowed rows open the refund dialog
            // prefilled with this row's total.
            if (orderListDetailResponse.isApproved() || !orderListDetailResponse.isShopConfirmed || !refundRights) { // 已对账、未入座，没有退款权限
                viewHolder.dishOrderRefund.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListDetailResponse != null && !orderListDetailResponse.isShopConfirmed) {
                            Toast.makeText(getActivity().getApplicationContext(), "客人还未入座，不能退款。", Toast.LENGTH_SHORT).show();
                        } else if (orderListDetailResponse != null && orderListDetailResponse.isApproved()) {
                            Toast.makeText(getActivity().getApplicationContext(), "订单已对账，不能退款", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "没有操作权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Copied into a final local so the anonymous listener can capture the amount of
                // this row.
                final double dishMoney = dishMoneyValue;
                viewHolder.dishOrderRefund.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeRefund(dishMoney);
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 请求入座
     */
    private void requestCheck() {
        UXPreOrderConfrimRequest confirmRequest = new UXPreOrderConfrimRequest();
        confirmRequest.setPreOrder19dianId(preOrder19dianId);
        confirmRequest.setEmployeeId(UXAplication.getInstance().mCacheData.getEmployeeId());
        confirmRequest.setShopId(UXAplication.getInstance().mCacheData.getShopId());
        VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
                TaskType.TS_CLIENT_PREORDERCONFRIM_REQUEST, UXPreOrderConfrimResponse.class);
        CommonHttpClient.post(baseActivity, confirmRequest, handler);
        ((BaseActivity) getActivity()).showProgressBar("加载中");
    }

    /**
     * 退款请求
     *
     * @param refundAccount
     */
    private void requestRefundVolley(double refundAccount) {
        // This guard stops a second refund request while one is in flight. isRefundRequestFinished
        // is set false before posting and back to true by each result branch.
        if (!isRefundRequestFinished) {
            ToastUtils.showMessage(getActivity(), "正在退款，请稍候...");
        } else {
            isRefundRequestFinished = false;
            UXPreOrderRefundRequest reqMsg = new UXPreOrderRefundRequest();
            reqMsg.setPreOrder19dianId(preOrder19dianId);
            // The amount is sent as entered; invokeRefund has already checked it against the
            // maximum refundable amount.
            reqMsg.setRefundAccount(refundAccount);
            reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
            // The result comes back through OnFinished, not through msgHander.
            VolleyHttpClient.httpPost(TaskType.TS_CLIENT_PREORDERREFUND_REQUEST, reqMsg, UXPreOrderRefundResponse.class, this);
            // OnFinished closes this dialog before it looks at the result code.
            showLoadingDialog("正在退款中，请等待...");
        }
    }

	/*
     * 提示进度条显示
	 */

    public void showLoadingDialog(String msg) {
        // Any dialog still showing is closed first, so at most one loading dialog is visible and
        // mLoadingDialog refers to the current one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(getActivity(), msg);
        mLoadingDialog.show();
    }

    private LoadingDialog mLoadingDialog;

    /***
     * 关闭进度条
     */
    public void dismisLoadingDialog() {
        // Does nothing when no dialog was created or it is no longer showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void finishSelf() {
        goBack();
    }

    /**
     * 在ScrollView中使用列表时，按所有分组和子项计算列表高度
     */
    public void setListViewHeightBasedOnChildren() {
        // Sums the measured heights of every group header and every child row, then adds one
        // divider height between each pair of items. With one 40 px header, two 60 px rows and a 1
        // px divider: 40 + 120 + 1 × (3 − 1) = 162 px.
        if (detailListView == null || mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int totalItmeCount = 0;
        for (int j = 0; j < mAdapter.getGroupCount(); j++) {
            // The rows are built fresh by passing a null convertView. measure(0, 0) measures each
            // one with an UNSPECIFIED spec, so it reports its natural height.
            View listItem = mAdapter.getGroupView(j, true, null, null);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalItmeCount++;
            for (int i = 0; i < mAdapter.getChildrenCount(j); i++) {
                View childListItem = mAdapter.getChildView(j, i, false, null, null);
                childListItem.measure(0, 0);
                totalHeight += childListItem.getMeasuredHeight();
                totalItmeCount++;
            }
        }
        ViewGroup.LayoutParams params = detailListView.getLayoutParams();
        params.height = totalHeight + detailListView.getDividerHeight() * (totalItmeCount - 1);
        detailListView.setLayoutParams(params);
    }

    /**
     * 退款提示，自动补全提示金额
     *
     * @param moneyAuto
     */
    private void invokeRefund(double moneyAuto) {
        // Nothing at all happens when there is no response or its status is 1. canRefundAccount is
        // the upper limit for the amount entered, and a limit of 0 or less means only the
        // fully-refunded toast is shown.
        if (orderListDetailResponse != null && orderListDetailResponse.getStatus() != 1) {
            final double refundPrice = orderListDetailResponse.canRefundAccount;
            String refundString = "";
            if (refundPrice > 0) {
                refundString = "*最大退款金额为 ￥" + StringUtil2.format("0", refundPrice);
                if (orderListDetailResponse.refundMoneySum > 0) {
                    // The already-refunded sum goes on a second line of the message, and only when
                    // it is above 0.
                    refundString += "\r\n  本单已退款 ￥" + StringUtil2.format("0", orderListDetailResponse.refundMoneySum);
                }
                mRefundDialog = new ExtraDialog.Builder(getActivity(), R.layout.extra_dialog_refund).setTitle(getString(R.string.refund_money))
                        .setMessage(refundString).setPositiveButton(R.string.app_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The amount comes from refundNum, which the text watcher keeps in
                                // step with the input. Reading the EditText directly is not
                                // needed. An empty amount, or one that is no number (such as a
                                // lone "."), stops here with a toast and no request is made.
                                final String refund = refundNum;
                                if (TextUtils.isEmpty(refund)) {
                                    Toast.makeText(getActivity().getApplicationContext(), "退款金额不能为空！", Toast.LENGTH_SHORT).show();
                                } else if (!refund.matches("(\\d+\\.?\\d*|\\.\\d+)(E-?\\d+)?")) {
                                    Toast.makeText(getActivity().getApplicationContext(), "金额格式不正确", Toast.LENGTH_SHORT).show();
                                } else if (Double.valueOf(refund) > refundPrice) {
                                    Toast.makeText(getActivity().getApplicationContext(), "退款金额不能为大于最大退款金额！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Without roles or refund rights the dialog closes with a
                                    // toast. On the sending path the dialog stays open;
                                    // refundMoney is stored first so that either result callback
                                    // can report the amount.
                                    if (orderListDetailResponse.roles != null) {
                                        if (refundRights) {
                                            refundMoney = Double.valueOf(refund);
                                            requestRefundVolley(refundMoney);
                                        } else {
                                            Toast.makeText(getActivity(), "您没有退款权限！", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "您没有退款权限！", Toast.LENGTH_SHORT).show();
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
                // When the layout has no et_refund field, the prefill, the watcher and the
                // keyboard call are all skipped, and refundNum keeps its value.
                final EditText refundInput = (EditText) mRefundDialog.findViewById(R.id.et_refund);
                if (refundInput != null) {
                    // A per-dish call prefills its amount with the caret at the end. refundNum is
                    // set from the raw double, so 52 becomes "52.0", which passes the format
                    // check. A call with 0 leaves the field empty.
                    if (moneyAuto > 0) {
                        refundInput.setText(StringUtil2.format("0", moneyAuto));
                        //设置输入框中的光标为当前输入框内容的长度
                        refundInput.setSelection(refundInput.getText().length());
                        refundNum = String.valueOf(moneyAuto);
                    }
                    refundInput.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence cs, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable ed) {
                            refundNum = ed.toString();
                        }
                    });
                }

                mRefundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleared so that the next dialog does not start with this dialog's
                        // amount.
                        refundNum = "";
                        // Hiding the keyboard is posted 1 ms later on a Timer thread instead of
                        // inline in the dismiss callback. The timer ends after its one run, and
                        // nothing is hidden once the fragment has left or no view has focus.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                timer.cancel();
                                Activity activity = getActivity();
                                if (activity == null || activity.getCurrentFocus() == null) {
                                    return;
                                }
                                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }, 1);
                    }
                });
                // Back or a touch outside closes the dialog, and the dismiss listener then clears
                // refundNum and hides the keyboard.
                mRefundDialog.setCancelable(true);
                mRefundDialog.setCanceledOnTouchOutside(true);
                mRefundDialog.show();
                // The keyboard is requested about 100 ms later, after show() has run, so the input
                // field belongs to a visible window when showSoftInput is called. The timer ends
                // after that one run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        timer.cancel();
                        InputMethodManager inputManager = (InputMethodManager) refundInput.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(refundInput, 0);
                    }

                }, 100);
            } else {
                // A canRefundAccount of 0 or less means the whole order has been refunded already.
                Toast.makeText(getActivity(), "该单已全额退款，不能再退款了。", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * This is the Volley callback for the refund request. Results are dropped
     * when the fragment is being removed or the activity is finishing, so no dialog or activity is
     * touched after teardown.
     */
    @Override
    public void OnFinished(UXNetworkMessage msg) {
        if (!isRemoving()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                ((BaseActivity) activity).hideProgressBar();
                dismisLoadingDialog();
                switch (msg.result) {
                    case UXResult.UX_HISTORY_ORDER:// 退款失败
                        Toast.makeText(getActivity(), "退款失败,该点单属于历史点单，系统无法退款，请联系管理员", Toast.LENGTH_SHORT).show();
                        isRefundRequestFinished = true;
                        break;
                    case UXResult.UX_REFUND_ACCOUNT_ERROR:// 退款失败
                        Toast.makeText(getActivity(), "退款失败,退款金额填写错误", Toast.LENGTH_SHORT).show();
                        // This matches msgHander's refund case: a wrong-amount result reopens an
                        // empty refund dialog.
                        invokeRefund(0);
                        isRefundRequestFinished = true;
                        break;
                    case UXResult.UX_PREORDER_NOT_FOUND:// 退款失败
                        Toast.makeText(getActivity(), "退款失败,未找到该点单", Toast.LENGTH_SHORT).show();
                        isRefundRequestFinished = true;
                        break;
                    case UXResult.UX_REFUND_FAILURE:// 退款失败
                        Intent intentFail = new Intent(getActivity(), RefundResultActivity.class);
                        intentFail.putExtra("refund", msg.result);
                        intentFail.putExtra("refund_number", refundMoney);
                        intentFail.putExtra("preOrder19dianId", preOrder19dianId);
                        startActivity(intentFail);
                        isRefundRequestFinished = true;
                        break;
                    case UXResult.UX_OK:// 退款成功
                        Intent intent = new Intent(getActivity(), RefundResultActivity.class);
                        intent.putExtra("refund", msg.result);
                        intent.putExtra("refund_number", refundMoney);
                        intent.putExtra("preOrder19dianId", preOrder19dianId);
                        startActivity(intent);
                        // mRefundDialog is the dialog that sent this request; closing it also
                        // clears refundNum, and the reload then redraws the refunded sum.
                        mRefundDialog.dismiss();
                        getOrderDetailRequest(preOrder19dianId);
                        isRefundRequestFinished = true;
                        break;
                    // A code that no case lists still opens the result screen with that code and
                    // the amount, and re-enables refunds.
                    default:
                        Intent intentDefault = new Intent(getActivity(), RefundResultActivity.class);
                        intentDefault.putExtra("refund", msg.result);
                        intentDefault.putExtra("refund_number", refundMoney);
                        intentDefault.putExtra("preOrder19dianId", preOrder19dianId);
                        startActivity(intentDefault);
                        isRefundRequestFinished = true;
                        break;
                }
                // Cleared after every handled result, so the next refund result reports only its
                // own amount.
                refundMoney = 0;
            }
        }

    }
}
