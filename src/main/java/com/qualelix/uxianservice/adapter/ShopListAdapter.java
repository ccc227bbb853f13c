/*
 * One text row per shop, showing getShopName through the shared single-text layout and the
 * ViewHolder cache.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.UXEmployeeShop;

import java.util.List;

/**
 * 门店列表：每行显示一个门店名称。
 */
public class ShopListAdapter extends AppBaseAdapter<UXEmployeeShop> {

	public ShopListAdapter(List<UXEmployeeShop> shopList, Context context) {
		// Shares the single-text row layout with UpdatePriceAdapter.
		super(context, shopList, R.layout.item_single_text);
	}

	@Override
	public View bindViewData(int position, View convertView, ViewGroup parent) {
		TextView nameTv = ViewHolder.get(convertView, R.id.item_text);
		nameTv.setText(getItem(position).getShopName());
		return convertView;
	}
}
