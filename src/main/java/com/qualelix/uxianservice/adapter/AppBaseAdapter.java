/*
 * Base for the list adapters here. A subclass passes its data list and row layout; getView
 * inflates a row only when no recycled view is given, and bindViewData fills it and returns the
 * view to show. The list is held as given, so changes by its owner appear after
 * notifyDataSetChanged.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a shared list: getView inflates the item layout when needed and hands the
 * row to bindViewData.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> mData;
	private int mItemLayoutId;

	public AppBaseAdapter(Context context, List<T> data, int itemLayoutId) {
		this.context = context;
		this.mData = data;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(mItemLayoutId, parent, false);
		}
		return bindViewData(position, convertView, parent);
	}

	public abstract View bindViewData(int position, View convertView, ViewGroup parent);

	/**
	 * Click handler that remembers the row position and item it was made for; the view argument is
	 * not kept.
	 */
	public abstract class ItemClickListener implements View.OnClickListener {
		public int mCurPostion;
		public T mCurItem;

		public ItemClickListener(int position, T item, View convertView) {
			mCurPostion = position;
			mCurItem = item;
		}
	}
}
