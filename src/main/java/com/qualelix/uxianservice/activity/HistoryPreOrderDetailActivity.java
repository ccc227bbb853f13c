/*
 * Shows the details of one past pre-order, passed in as a serialized response under
 * "orderDetailResponse" inside the intent's "bundle" extra. onCreate reads that response and, only
 * when it is present, fills the views through setData and wires the back button. setData shows the
 * deduction and refund rows only for amounts above zero and gives the order's pay-mode list to an
 * inner adapter that draws one row per entry. Both the back button and the system back key finish
 * with a right-slide animation.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.OrderPayMode;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerOrderDetailResponse;
import com.qualelix.uxianservice.util.StringUtil2;
import com.qualelix.uxianservice.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryPreOrderDetailActivity extends BaseActivity {

	private ZZB_ClientRetrospectCustomerOrderDetailResponse orderDetailResponse;
	private List<OrderPayMode> payModeList = new ArrayList<OrderPayMode>();
	private MyListView paymodeListView;
	private TextView mDeducionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_preorder_detail);
		paymodeListView = (MyListView) findViewById(R.id.paymode_list);
		mDeducionTv = (TextView) findViewById(R.id.deduction_amountTv);
		orderDetailResponse = (ZZB_ClientRetrospectCustomerOrderDetailResponse) getIntent()
				.getBundleExtra("bundle").getSerializable(
						"orderDetailResponse");
		if(orderDetailResponse != null){
			// The list comes straight from the response and may be null. The adapter's getCount
			// treats null as empty.
			payModeList = orderDetailResponse.payModeList;
			setData();
			
			findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}

	}
	
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 设置数据
	 */
	private void setData() {

		//当抵扣金额大于零时，设置显示数据
		if(orderDetailResponse.deductibleAmount>0){
			// Only a deduction above zero is shown. Zero or a negative amount hides both the
			// divider line and the row.
			mDeducionTv.setText(StringUtil2.format(null, orderDetailResponse.deductibleAmount));
			findViewById(R.id.deduction_amountTv_line).setVisibility(View.VISIBLE);
			findViewById(R.id.deduction_amountTv_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.deduction_amountTv_line).setVisibility(View.GONE);
			findViewById(R.id.deduction_amountTv_layout).setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.preroder_id)).setText(""
				+ orderDetailResponse.preOrder19dianId);
		((TextView) findViewById(R.id.shop_name)).setText(""
				+ orderDetailResponse.shopName);
		((TextView) findViewById(R.id.use_price)).setText(""
				+ StringUtil2.format("", orderDetailResponse.prePaidSum));
		
		// The refund icon and row follow the same rule as the deduction: they are visible only for
		// a sum above zero.
		if(orderDetailResponse.refundMoneySum>0){
			findViewById(R.id.refund_iv).setVisibility(View.VISIBLE);
			findViewById(R.id.refund_ll).setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.refund_price)).setText(""
					+ StringUtil2.format("", orderDetailResponse.refundMoneySum));
		}else{
			findViewById(R.id.refund_iv).setVisibility(View.GONE);
			findViewById(R.id.refund_ll).setVisibility(View.GONE);
			
		}

		TextView haveASeat = (TextView) findViewById(R.id.have_a_seat);
		// The seat and approval texts are set directly from the response fields, without
		// formatting.
		haveASeat.setText(orderDetailResponse.isShopConfirmed);
		
		TextView accountTv = (TextView) findViewById(R.id.account);
		accountTv.setText(orderDetailResponse.isApproved);

		((TextView) findViewById(R.id.time))
				.setText(""
						+ StringUtil2.DateFormat((long) orderDetailResponse.prePayTime,
								"yyyy-MM-dd HH:mm:ss"));

		((TextView) findViewById(R.id.preroder_id)).setText(""
				+ orderDetailResponse.preOrder19dianId);

		// The adapter has no list of its own and reads the activity's payModeList field, so that
		// field must be assigned before this point.
		PayModeAdapter adapter = new PayModeAdapter();
		paymodeListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	class PayModeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list both give 0. For example, an order with no pay modes draws no
			// rows, and getItem and getView are never called.
			return payModeList != null && payModeList.size() > 0 ? payModeList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return payModeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row and ignores convertView, so rows are never reused.
			// Each row shows the pay-mode name and its formatted amount.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_activity_hostory_order_detail_paymode, null);

			((TextView) convertView.findViewById(R.id.pay_mode))
					.setText(""
							+ payModeList.get(position).payModeName);

			((TextView) convertView.findViewById(R.id.pay_num))
					.setText(""
							+ StringUtil2.format("", payModeList.get(position).payAmount));

			return convertView;
		}

	}

}
