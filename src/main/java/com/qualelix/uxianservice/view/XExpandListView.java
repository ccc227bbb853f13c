/*
 * Gives an expandable list the pull-refresh behaviour of PullRefreshHelper. The constructor
 * creates the helper, which adds the header and footer rows and becomes the list's real scroll
 * listener. Each public method passes straight to the helper, and touch events reach the helper
 * before the list handles them.
 */
package com.qualelix.uxianservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.qualelix.uxianservice.view.pulltorefreshlist.PullRefreshHelper;
import com.qualelix.uxianservice.view.pulltorefreshlist.XListView;

/**
 * ExpandableListView with pull-down refresh and a load-more footer; the pull header is the first
 * header view.
 */
public class XExpandListView extends ExpandableListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	private PullRefreshHelper mHelper;

	public XExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHelper = new PullRefreshHelper(this);
		// Registered through super so the override below cannot replace the helper; listeners set
		// by callers are chained behind it instead.
		super.setOnScrollListener(mHelper);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mHelper.setScrollListener(l);
	}

	public void setXListViewListener(IXListViewListener l) {
		mHelper.setListener(l);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHelper.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mHelper.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	public boolean isHeaderShow() {
		return mHelper.isHeaderShow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
