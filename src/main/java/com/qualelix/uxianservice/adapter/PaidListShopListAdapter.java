/*
 * Adds nothing to ShopListAdapter; rows show the shop name from the same layout and binding.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;

import com.qualelix.uxianservice.dto.UXEmployeeShop;

import java.util.List;

/**
 * 已付款点单页标题下拉的门店列表，行与 ShopListAdapter 相同。
 */
public class PaidListShopListAdapter extends ShopListAdapter {

	public PaidListShopListAdapter(List<UXEmployeeShop> shopList, Context context) {
		super(shopList, context);
	}
}
