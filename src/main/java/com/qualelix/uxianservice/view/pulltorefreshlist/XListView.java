package com.qualelix.uxianservice.view.pulltorefreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and a load-more footer. It adds exactly one header view, so
 * item positions are one more than the adapter positions.
 */
public class XListView extends ListView {

	/**
	 * Each callback fires once, then not again until the matching stop call.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullRefreshHelper mHelper;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Adds the header here, before any adapter, so adapter position p is item position p + 1.
		mHelper = new PullRefreshHelper(this);
		// Calls super because the override below only stores the listener. The helper must stay
		// the scroll listener for load-more to fire.
		super.setOnScrollListener(mHelper);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mHelper.setScrollListener(l);
	}

	public void setXListViewListener(IXListViewListener l) {
		mHelper.setListener(l);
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

	public void setRefreshTime(String time) {
		mHelper.setRefreshTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper tracks the pull before the list scrolls.
		mHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
