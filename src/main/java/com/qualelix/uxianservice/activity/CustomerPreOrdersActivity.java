/*
 * Shows one customer's profile and a paged list of their pre-orders. Each request is posted with
 * the customer id from the intent, the current shop id and a page number. The reply comes back
 * through msgHander, which adds the orders to preOrders, updates the load-more footer and, on page
 * 1, fills the header. Both the load-more button and its row ask for the next page, but only while
 * the server reports that one exists.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.CustomerPreorderListAdapter;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.dto.PreOrderLog;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_CustomerDetailsRequest;
import com.qualelix.uxianservice.message.ZZB_CustomerDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class CustomerPreOrdersActivity extends BaseActivity {

	private ListView preorderListview;
	private CustomerPreorderListAdapter adapter;
	private View headerView;
	/**
	 * Page last requested; 0 means none yet.
	 */
	private int page = 0;

	private List<PreOrderLog> preOrders = new ArrayList<PreOrderLog>();
	private View loadMoreView;

	private Button loadMoreButton;

	/**
	 * Set from the server's nextPage flag; while false, load-more clicks send nothing.
	 */
	private boolean hasNexPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custormer_preorders);
		initView();
		// The request is posted before the progress bar shows; msgHander hides the bar when any
		// reply arrives.
		queryCustomerOrderDetail();
		showProgressBar("");
	}

	private void initView() {

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreView.findViewById(R.id.loadmorell).setOnClickListener(
				loadMore());
		loadMoreButton.setOnClickListener(loadMore());
		preorderListview = (ListView) findViewById(R.id.preorder_listview);
		headerView = getLayoutInflater().inflate(
				R.layout.activity_custormer_preorders_header, null);
		// The header is added before any adapter is set, so it sits above the order rows.
		preorderListview.addHeaderView(headerView);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});
	}

	private View.OnClickListener loadMore() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasNexPage) {
					queryCustomerOrderDetail();
					loadMoreButton.setText("正在加载中...");
				}
			}
		};
	}

	private void setCustomerData(ZZB_CustomerDetailsResponse response) {
		if (response != null) {
			// The profile header is filled only from the first page's reply; later pages only add
			// rows.
			if (this.page == 1) {
				((TextView) headerView.findViewById(R.id.nickName))
						.setText("" + response.custtomerName);
				
				String sex = "男";

				// Any sex code other than 2 shows as male.
				if (response.sex == 2) {
					sex = "女";
				}

				((TextView) headerView.findViewById(R.id.custormer_sex))
						.setText("" + sex);
				((TextView) headerView.findViewById(R.id.custormer_tel))
						.setText("" + response.mobilePhoneNumber);
				((TextView) headerView.findViewById(R.id.custormer_register_date))
						.setText(response.registerDate + "");

				((TextView) headerView
						.findViewById(R.id.custormer_consume_total))
						.setText("￥" + response.preOrderTotalAmount);

				// preOrders already holds page 1 here, so the load-more footer is added only when
				// the first page had orders.
				if (preOrders != null && preOrders.size() > 0) {
					preorderListview.addFooterView(loadMoreView);
				}
			}
			setPreOrderList();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void setPreOrderList() {
		// The adapter is given the preOrders list itself, so later pages added to that list only
		// need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new CustomerPreorderListAdapter(preOrders, this);
			preorderListview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * page is bumped before the request, so the first call asks for page 1; a failed request steps
	 * it back.
	 */
	private void queryCustomerOrderDetail() {
		page++;
		ZZB_CustomerDetailsRequest req = new ZZB_CustomerDetailsRequest();
		// Expects a bundle extra named "bundle" that holds "customerId".
		req.customerId = this.getIntent().getBundleExtra("bundle")
				.getLong("customerId");
		req.pageNubmer = page;
		req.shopId = UXAplication.getInstance().mCacheData.getShopId();
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				this.msgHander, this.getClass().getName(), TaskType.TS_CLINET_CUSTOMER_DETAILS_REQUEST,
				ZZB_CustomerDetailsResponse.class);
		CommonHttpClient.post(this, req, handler);
	}

	/**
	 * Receives every reply on the main thread. arg1 carries the result code and what carries the
	 * request type.
	 */
	private Handler msgHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressBar();
			// These codes are checked before the request id so each gets its own handling.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			} 

			switch (msg.what) {
			case TaskType.TS_CLINET_CUSTOMER_DETAILS_REQUEST:
				// Only UX_OK means success; other replies leave the list as it was and let the same
				// page be asked for again.
				if (msg.arg1 == UXResult.UX_OK) {
					ZZB_CustomerDetailsResponse orderListResponse = (ZZB_CustomerDetailsResponse) msg.obj;
					if (orderListResponse != null) {
						hasNexPage = orderListResponse.nextPage;
						if (hasNexPage) {
							loadMoreView.findViewById(R.id.more_iv).setVisibility(
									View.VISIBLE);
							loadMoreButton.setText("加载更多");
						} else {
							loadMoreView.findViewById(R.id.more_iv).setVisibility(
									View.GONE);
							loadMoreButton.setText("没有更多信息");
						}

						// Orders are added before setCustomerData so the footer check and the
						// adapter see this page's rows.
						preOrders.addAll(orderListResponse.preOrders);
						setCustomerData(orderListResponse);
					}
				} else {
					// Undoing the increment means the next load-more click asks for the same page
					// again.
					page--;
					loadMoreButton.setText("加载更多");
				}
				break;
			}
		}

	};
}
