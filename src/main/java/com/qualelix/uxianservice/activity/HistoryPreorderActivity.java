/*
 * Lists a customer's past pre-orders page by page and opens the details of a tapped order.
 * queryHistoryList posts a paged request for the customerId in the "bundle" extra, and
 * queryCustomerOrderDetail posts a detail request. Both replies arrive on msgHander, with the
 * TaskType in msg.what and a UXResult code in msg.arg1. List pages are appended to orderList,
 * which the adapter shares. Pull-to-refresh resets page to 1 and clears the list first, while
 * load-more increments page. A successful detail reply is put in a Bundle and opens
 * HistoryPreOrderDetailActivity.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.HistoryPreorderAdapter;
import com.qualelix.uxianservice.dto.CustomerOrder;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerOrderDetailRequest;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerOrderDetailResponse;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerOrderRequest;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerOrderResponse;
import com.qualelix.uxianservice.view.pulltorefreshlist.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryPreorderActivity extends BaseActivity {

	private XListView listView;
	private HistoryPreorderAdapter adapter;
	private List<CustomerOrder> orderList = new ArrayList<CustomerOrder>();
	/**
	 * Twenty orders are requested per call. page is 1-based and is sent as pageIndex.
	 */
	private int pageSize = 20;
	private int page = 1;
	/**
	 * Copied from the last list response's isHaveMore. It decides whether onLoadMore sends a
	 * request.
	 */
	private boolean isCanLoadMore = false;
	private ZZB_ClientRetrospectCustomerOrderResponse response;
	private ZZB_ClientRetrospectCustomerOrderDetailResponse orderDetailResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_preorder);
		
		listView = (XListView) findViewById(R.id.history_preorder_listview);
		listView.setXListViewListener(xListViewListener);
		// Load-more stays off until the first page reports that more orders exist.
		listView.setPullLoadEnable(false);
		queryHistoryList();
		
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//下拉刷新想有问题，最上面的标题栏也算入了position位置数...
				if(orderList != null && position > 0 && orderList.size()>(position -1)){
					// Positions are shifted by one for the header. Tapping the first order gives
					// position 1, which reads orderList index 0. Position 0 is ignored.
					queryCustomerOrderDetail(orderList.get(position -1).preOrder19dianId);
				}
			}
		});
	}

	private void queryCustomerOrderDetail(long preOrder19dianId) {
		ZZB_ClientRetrospectCustomerOrderDetailRequest req = new ZZB_ClientRetrospectCustomerOrderDetailRequest();
		req.preOrder19dianId = preOrder19dianId;
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander,this.getClass().getName(), TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_ORDERDETAIL_REQUEST,ZZB_ClientRetrospectCustomerOrderDetailResponse.class);
		CommonHttpClient.post(this, req, handler);
		// The handler hides this progress bar on any reply, whether it succeeded or failed.
		showProgressBar("");
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void queryHistoryList() {
		// The customer id is read again on every call, so refresh and load-more both ask for the
		// same customer.
		long customerId = getIntent().getBundleExtra("bundle").getLong(
				"customerId");
		showProgressBar("");
		ZZB_ClientRetrospectCustomerOrderRequest req = new ZZB_ClientRetrospectCustomerOrderRequest();
		req.customerId = customerId;
		req.pageSize = pageSize;
		req.pageIndex = page;

		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, this.getClass().getName(), TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_ORDER_REQUEST,ZZB_ClientRetrospectCustomerOrderResponse.class);
		CommonHttpClient.post(this, req, handler);
	}
	
	
	private Handler msgHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The error checks below run for both task types, and the switch still runs
			// afterwards. For example, UX_NO_NET on a list request shows the dialog and also takes
			// the failure branch that steps page back.
			hideProgressBar();

			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			} else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
				Toast.makeText(HistoryPreorderActivity.this, "您没有权限",
						Toast.LENGTH_SHORT).show();
			}

			switch (msg.what) {
			case TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_ORDER_REQUEST:
				if (msg.arg1 == UXResult.UX_OK) {

					response = (ZZB_ClientRetrospectCustomerOrderResponse) msg.obj;
					if (response != null) {
						// Pulling to load more is enabled or disabled to match what the server
						// reported.
						isCanLoadMore = response.isHaveMore;
						listView.setPullLoadEnable(isCanLoadMore);
						// The response is appended, not replaced. Because onRefresh clears
						// orderList before page 1 is requested, the list does not show duplicates.
						orderList.addAll(response.customerOrderList);

						// The adapter is created once and holds orderList itself, so later appends
						// only need notifyDataSetChanged.
						if (adapter == null) {
							adapter = new HistoryPreorderAdapter(orderList,HistoryPreorderActivity.this);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						onLoad();
					}
				} else {
					// On failure the page counter is stepped back, so the same page is asked for again;
					// page 1 keeps its value.
					if (page > 1) {
						page--;
					}
					onLoad();
				}
				break;
			case TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_ORDERDETAIL_REQUEST:
				if (msg.arg1 == UXResult.UX_OK) {
					orderDetailResponse = (ZZB_ClientRetrospectCustomerOrderDetailResponse) msg.obj;
					if (orderDetailResponse != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderDetailResponse", orderDetailResponse);
						startBundleActivity(HistoryPreOrderDetailActivity.class,"bundle", bundle);
					}
				}else {
					// Any other failure for the detail request shows nothing here.
					if (msg.arg1 == UXResult.UX_NOT_FOUND_ORDER) {
						Toast.makeText(HistoryPreorderActivity.this,"未找到当前点单",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time with the current
	 * local time.
	 */
	private void onLoad() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(new Date().toLocaleString());
		}
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Resetting page and clearing orderList before the request is what lets the success
			// branch append without duplicating rows.
			page = 1;
			orderList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			queryHistoryList();
		}

		@Override
		public void onLoadMore() {
			// page is incremented before the check. If isCanLoadMore is false, no request is sent,
			// and page returns to 1 only on the next refresh.
			page++;
			if (isCanLoadMore) {
				queryHistoryList();
			} else {
				listView.setPullLoadEnable(false);
				Toast.makeText(HistoryPreorderActivity.this, "没有更多可以加载了～",Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onStop() {
		// Stops any running refresh or load-more indicators before the activity is stopped.
		onLoad();
		super.onStop();
	}
}
