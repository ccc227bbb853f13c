/*
 * Base for expandable lists. Groups and children are held as given, with mChildren.get(i) holding
 * the children of group i, so both lists must have the same number of entries. Row views are
 * inflated only when none is recycled, and the subclass bind methods fill them with the group or
 * child found at that position.
 */
package com.qualelix.uxianservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable adapter over shared group and child lists: inflates the given group and child
 * layouts and hands each row to the bind methods.
 */
public abstract class AppBaseExpandAdapter<G, C> extends BaseExpandableListAdapter {

	protected Context mContext;
	private int mGroupLayoutId;
	private int mChildLayoutId;
	private List<G> mGroups;
	/**
	 * One inner list per group, at the same index; each inner list must be non-null.
	 */
	private List<List<C>> mChildren;

	public AppBaseExpandAdapter(Context context, int groupLayoutId, int childLayoutId,
			List<G> groups, List<List<C>> children) {
		mContext = context;
		mGroupLayoutId = groupLayoutId;
		mChildLayoutId = childLayoutId;
		mGroups = groups;
		mChildren = children;
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null outer list gives 0 children for every group.
		return mChildren == null ? 0 : mChildren.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat from group to group; they are positions only.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Because ids are positions, the list is told they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mGroupLayoutId, parent, false);
		}
		// The group item is looked up here so subclasses receive it directly.
		bindGroupDataView(groupPosition, isExpanded, convertView, parent, getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mChildLayoutId, parent, false);
		}
		bindChildDataView(groupPosition, childPosition, isLastChild, convertView, parent,
				getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// ExpandableListView only reports child clicks for selectable children, so every child is
		// selectable.
		return true;
	}

	public abstract void bindGroupDataView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent, G item);

	public abstract void bindChildDataView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent, C item);
}
