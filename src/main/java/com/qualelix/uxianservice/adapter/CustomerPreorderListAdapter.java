/*
 * Binds a customer's past orders, one row per PreOrderLog, with ViewHolder caching the four text
 * views inside each recycled row.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.PreOrderLog;

import java.util.List;

/**
 * 客户在本店的历史点单：门店、日期、金额和菜品。
 */
public class CustomerPreorderListAdapter extends AppBaseAdapter<PreOrderLog> {

	public CustomerPreorderListAdapter(List<PreOrderLog> preOrders, Context context) {
		super(context, preOrders, R.layout.item_customer_preorder);
	}

	@Override
	public View bindViewData(int position, View convertView, ViewGroup parent) {
		PreOrderLog log = getItem(position);
		TextView shopNameTv = ViewHolder.get(convertView, R.id.customer_preorder_shop);
		TextView dateTv = ViewHolder.get(convertView, R.id.customer_preorder_date);
		TextView amountTv = ViewHolder.get(convertView, R.id.customer_preorder_amount);
		TextView dishsTv = ViewHolder.get(convertView, R.id.customer_preorder_dishs);
		shopNameTv.setText(log.shopName);
		dateTv.setText(log.preOrderDate);
		// The amount is appended to the yuan sign as it is, with no number formatting.
		amountTv.setText("￥" + log.preOrderAmount);
		// Dishes are joined with 、, so a list of two dishes shows as one line with 、 between them;
		// a null list gives an empty line.
		dishsTv.setText(log.dishs == null ? "" : TextUtils.join("、", log.dishs));
		return convertView;
	}
}
