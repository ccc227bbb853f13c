/*
 * Expandable list of paid orders. Each group row shows one string label, and each child row shows
 * one PreOrderList2Model with picture, name, phone, price and status marks. Rows are recycled, so
 * every bind sets visibility, text and colour on both branches; a branch left out would let a
 * reused row keep the previous order's state.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.http.HttpService;
import com.qualelix.uxianservice.util.StringUtil2;

import java.util.List;

/**
 * 已付款点单列表：分组为日期，子项为一条点单。
 */
public class PaidOrderListAdapter extends AppBaseExpandAdapter<String, PreOrderList2Model> {

	public PaidOrderListAdapter(Context context, List<String> groups, List<List<PreOrderList2Model>> children) {
		// Group rows use the date layout and child rows the paid-order layout.
		super(context, R.layout.item_group_datelayout, R.layout.item_paid_order_child, groups, children);
	}

	@Override
	public void bindGroupDataView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent, String item) {
		TextView dateTv = ViewHolder.get(convertView, R.id.group_datetv);
		dateTv.setText(item);
	}

	@Override
	public void bindChildDataView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent, PreOrderList2Model item) {
		NetworkImageView pictureIv = ViewHolder.get(convertView, R.id.paid_order_picture);
		TextView nameTv = ViewHolder.get(convertView, R.id.paid_order_name);
		TextView phoneTv = ViewHolder.get(convertView, R.id.paid_order_phone);
		TextView priceTv = ViewHolder.get(convertView, R.id.paid_order_price);
		TextView deskTv = ViewHolder.get(convertView, R.id.paid_order_desk);
		TextView seatTv = ViewHolder.get(convertView, R.id.paid_order_seat);
		TextView refundTv = ViewHolder.get(convertView, R.id.paid_order_refund);
		TextView visitTv = ViewHolder.get(convertView, R.id.paid_order_visits);

		// Loads the picture through the shared Volley image loader; NetworkImageView drops an
		// earlier request when a reused row gets a new URL.
		pictureIv.setImageUrl(item.customerPicture, HttpService.getHttpService().getImageLoader());
		nameTv.setText(item.customerUserName);
		phoneTv.setText(item.mobilePhoneNumber);
		priceTv.setText("￥" + StringUtil2.format("0", item.afterDeductionPrice));
		// An empty or null desk number hides the label instead of showing 桌号： alone.
		if (TextUtils.isEmpty(item.deskNumber)) {
			deskTv.setVisibility(View.GONE);
		} else {
			deskTv.setVisibility(View.VISIBLE);
			deskTv.setText("桌号：" + item.deskNumber);
		}
		// Seated orders show green text and the others blue.
		if (item.hadSeat) {
			seatTv.setText("已入座");
			seatTv.setTextColor(mContext.getResources().getColor(R.color.font_green));
		} else {
			seatTv.setText("未入座");
			seatTv.setTextColor(mContext.getResources().getColor(R.color.title_blue));
		}
		refundTv.setVisibility(item.hadRefund ? View.VISIBLE : View.GONE);
		// Coupon, invoice and shared marks are fetched without local variables but follow the same
		// show-or-hide rule as refund.
		ViewHolder.get(convertView, R.id.paid_order_coupon).setVisibility(item.hadCoupon ? View.VISIBLE : View.GONE);
		ViewHolder.get(convertView, R.id.paid_order_invoice).setVisibility(item.hadInvoice ? View.VISIBLE : View.GONE);
		ViewHolder.get(convertView, R.id.paid_order_shared).setVisibility(item.hadShared ? View.VISIBLE : View.GONE);
		// A count of 0 or less hides the visit line; a count of 3 shows 到店3次.
		if (item.preOrderTotalQuantity > 0) {
			visitTv.setVisibility(View.VISIBLE);
			visitTv.setText("到店" + item.preOrderTotalQuantity + "次");
		} else {
			visitTv.setVisibility(View.GONE);
		}
	}
}
