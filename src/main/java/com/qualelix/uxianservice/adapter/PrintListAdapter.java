/*
 * Printer list with two modes switched by setEditState. In edit mode each row's delete button
 * removes the printer from the database and from the shared list; otherwise tapping a row opens
 * AddPrintActivity with that printer. Rows already on screen keep their old mode until they are
 * bound again, for example after notifyDataSetChanged.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.AddPrintActivity;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.PrintInfo;

import java.util.List;

/**
 * 打印机列表：编辑状态下每行可删除，否则点击一行进入编辑页。
 */
public class PrintListAdapter extends AppBaseAdapter<PrintInfo> {

	private boolean isEdit = false;

	public PrintListAdapter(List<PrintInfo> infoList, Context context) {
		super(context, infoList, R.layout.item_print_info);
	}

	public void setEditState(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View bindViewData(int position, View convertView, ViewGroup parent) {
		final PrintInfo info = getItem(position);
		TextView nameTv = ViewHolder.get(convertView, R.id.print_info_name);
		TextView ipTv = ViewHolder.get(convertView, R.id.print_info_ip);
		TextView defaultTv = ViewHolder.get(convertView, R.id.print_info_default);
		Button deleteBtn = ViewHolder.get(convertView, R.id.print_info_delete);
		nameTv.setText(info.getPrintName());
		ipTv.setText(info.getPrintIp());
		defaultTv.setVisibility(info.isDefault() ? View.VISIBLE : View.GONE);
		if (isEdit) {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the database row first, then removes the item from mData, which is
					// the caller's list, so the owner sees it gone too.
					new DBHelper(context).delete(info.getId());
					mData.remove(info);
					notifyDataSetChanged();
				}
			});
			// Clears a row click left on a view reused from the other mode.
			convertView.setOnClickListener(null);
		} else {
			deleteBtn.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The printer is wrapped in a Bundle under "printInfo", and the Bundle is put
					// in the intent under the same key.
					bundle.putSerializable("printInfo", info);
					Intent intent = new Intent(context, AddPrintActivity.class);
					intent.putExtra("printInfo", bundle);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
