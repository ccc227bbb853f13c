/*
 * Gives a ListView a pull-down header whose height follows the finger, and a footer that asks the
 * listener for more rows. The owning list must pass each touch event to onTouchEvent and set this
 * object as its scroll listener. The helper then forwards scroll callbacks to any outside listener
 * and starts a load when the last row becomes visible or the footer is tapped. The refresh and
 * load flags stay set until the owner calls stopRefresh or stopLoadMore, so the listener is not
 * called twice for one request.
 */
package com.qualelix.uxianservice.view.pulltorefreshlist;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-down refresh header, load-more footer and scroll forwarding shared by XListView and
 * XExpandListView. Adds one header and one footer view to the list it is built with.
 */
public class PullRefreshHelper implements AbsListView.OnScrollListener {

	private ListView mList;
	private TextView mHeaderText;
	private TextView mFooterText;
	private int mRefreshHeight;
	/**
	 * -1 means no touch is being tracked; onTouchEvent sets it from the first event it sees.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private String mRefreshTime;
	private XListView.IXListViewListener mListener;
	private AbsListView.OnScrollListener mScrollListener;

	public PullRefreshHelper(ListView list) {
		mList = list;
		// Threshold and resting height of the header while refreshing: 60 dp, for example 120 px
		// at density 2.0.
		mRefreshHeight = (int) (60 * list.getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(list.getContext());
		mHeaderText = new TextView(list.getContext());
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		// The header text starts at height 0, so the header row takes no space until a pull;
		// isHeaderShow and setHeaderHeight read and change this height.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		list.addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(list.getContext());
		mFooterText = new TextView(list.getContext());
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
		list.addFooterView(footer, null, false);
	}

	public void setListener(XListView.IXListViewListener listener) {
		mListener = listener;
	}

	public void setScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public boolean isHeaderShow() {
		return mHeaderText.getLayoutParams().height > 0;
	}

	/** Called from the list's onTouchEvent before the list handles the event itself. */
	public void onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderText.getLayoutParams().height;
			// The header only changes while the list is at its top and either the header is
			// already open or the finger moves down. Dividing by 1.8 damps the pull, so a 180 px
			// drag adds 100 px.
			if (mEnablePullRefresh && mList.getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				// Keeps the list pinned to its first row while the header grows.
				mList.setSelection(0);
			}
			break;
		// Up, cancel and any other action end the gesture. Past the threshold a refresh starts;
		// the header then rests at the threshold height while refreshing, or closes otherwise.
		default:
			mLastY = -1;
			if (isHeaderShow()) {
				if (mEnablePullRefresh && !mRefreshing && mHeaderText.getLayoutParams().height > mRefreshHeight) {
					mRefreshing = true;
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				setHeaderHeight(mRefreshing ? mRefreshHeight : 0);
			}
			break;
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Clamps at 0 so an upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
		String state;
		if (mRefreshing) {
			state = "正在刷新...";
		} else if (lp.height > mRefreshHeight) {
			state = "松开刷新数据";
		} else {
			state = "下拉刷新";
		}
		mHeaderText.setText(mRefreshTime == null ? state : state + "\n最后更新：" + mRefreshTime);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			mFooterText.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Skips lists that hold only the helper's own header and footer, so an empty list does not
		// start a load. startLoadMore also ignores calls while loading is disabled or already
		// running.
		if (totalItemCount > mList.getHeaderViewsCount() + mList.getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
