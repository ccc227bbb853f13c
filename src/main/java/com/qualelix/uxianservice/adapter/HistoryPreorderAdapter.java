/*
 * One row per CustomerOrder showing shop name, order number and paid sum, with the text views
 * cached by ViewHolder.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.CustomerOrder;
import com.qualelix.uxianservice.util.StringUtil2;

import java.util.List;

/**
 * 客户历史点单：门店、点单号和支付金额。
 */
public class HistoryPreorderAdapter extends AppBaseAdapter<CustomerOrder> {

	public HistoryPreorderAdapter(List<CustomerOrder> orders, Context context) {
		super(context, orders, R.layout.item_history_preorder);
	}

	@Override
	public View bindViewData(int position, View convertView, ViewGroup parent) {
		CustomerOrder order = getItem(position);
		TextView shopNameTv = ViewHolder.get(convertView, R.id.history_preorder_shop);
		TextView orderIdTv = ViewHolder.get(convertView, R.id.history_preorder_id);
		TextView paidSumTv = ViewHolder.get(convertView, R.id.history_preorder_sum);
		shopNameTv.setText(order.shopName);
		orderIdTv.setText("点单号：" + order.preOrder19dianId);
		// The paid sum goes through StringUtil2.format with the pattern "0", as the paid-order
		// list does for its price.
		paidSumTv.setText("￥" + StringUtil2.format("0", order.prePaidSum));
		return convertView;
	}
}
