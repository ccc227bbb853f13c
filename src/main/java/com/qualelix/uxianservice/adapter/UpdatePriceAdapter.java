/*
 * Builds each dish row as one string in the shared single-text layout, reusing the cached text
 * view.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.ZZB_DishDetails;
import com.qualelix.uxianservice.util.StringUtil2;

import java.util.List;

/**
 * 改价搜索结果：每行为菜名、规格和价格，点击由列表处理。
 */
public class UpdatePriceAdapter extends AppBaseAdapter<ZZB_DishDetails> {

	public UpdatePriceAdapter(List<ZZB_DishDetails> dishList, Context context) {
		super(context, dishList, R.layout.item_single_text);
	}

	@Override
	public View bindViewData(int position, View convertView, ViewGroup parent) {
		ZZB_DishDetails dish = getItem(position);
		TextView textTv = ViewHolder.get(convertView, R.id.item_text);
		// The price uses StringUtil2.format with an empty pattern, unlike the "0" used for order
		// sums; four spaces separate the three parts.
		textTv.setText(dish.dishName + "    " + dish.scaleName + "    ￥" + StringUtil2.format("", dish.price));
		return convertView;
	}
}
