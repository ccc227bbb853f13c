/*
 * Shows a shop's customer evaluations: a header with finished-order count, scores, level diamonds
 * and a positive/moderate/negative ratio bar, above a paged, date-grouped expandable list of
 * reviews. requestNet posts a page request, and OnFinished receives it and calls setDataToView,
 * which regroups rows through groupData. The first page fills the header and builds the adapter
 * through initAdapter; later pages append to the same group and child lists and refresh the
 * adapter. Tapping a review requests that order's details, and the reply opens
 * OrderDetailActivity. initView must run before the first request, because requestNet reads
 * mShopId and OnFinished uses swipeLayout.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miku.framelite.widget.SwipeRefreshLayout;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.activity.HelpActivity;
import com.qualelix.uxianservice.activity.OrderDetailActivity;
import com.qualelix.uxianservice.adapter.AppBaseExpandAdapter;
import com.qualelix.uxianservice.adapter.ViewHolder;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.bean.EvaluationDetail;
import com.qualelix.uxianservice.bean.EvaluationPercent;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.UXPreOrderListDetailRequest;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.message.ZZBClientShopPreorderListRequest;
import com.qualelix.uxianservice.message.ZZBClientShopPreorderListResponse;
import com.qualelix.uxianservice.util.CollectionUtils;
import com.qualelix.uxianservice.util.CompatUtil;
import com.qualelix.uxianservice.util.DateUtills;
import com.qualelix.uxianservice.util.DensityUtil;
import com.qualelix.uxianservice.view.HighlightedTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 用户评价 分类
 * 
 */
public class UserEvaluationFragment extends BaseFragment implements
		View.OnClickListener, VAResponseListener {

	private ExpandableListView mExpandableListView;

	/**
	 * Inflated once in initView and attached as the list header in initAdapter; every summary view
	 * is looked up inside it.
	 */
	private View mHeaderView;

	private TextView mPositiveComments;

	private TextView mModerateComments;

	private TextView mNegativeComments;

	private View mBackView;
	private AppBaseExpandAdapter mAdapter;
	private TextView mTitleTv;

	/**
	 * Group labels, parallel to mChildList: index i here labels child list i. checkSize throws if
	 * the two sizes ever differ.
	 */
	private List<String> mGroupList;
	/**
	 * The adapter is given these same list objects, so appending to them and calling
	 * notifyDataSetChanged shows new rows without rebuilding the adapter.
	 */
	private List<List<EvaluationDetail>> mChildList;

	private LinearLayout mEvaluationRatio;

	private LinearLayout mShopLevelIcons;

	private HighlightedTextView mFinishedOrderCount;
	private HighlightedTextView mUpgradeScore;
	private HighlightedTextView mCurScore;

	/**
	 * Last successful page reply; onClick also uses it as the condition for opening help.
	 */
	private ZZBClientShopPreorderListResponse mResponse;

	private int mShopId;

	/**
	 * Number of the last page requested. It is raised before sending and lowered again on failure;
	 * a value of 1 marks the first page, which rebuilds the header and adapter.
	 */
	private int mPage = 0;

	private Hashtable<String, List<EvaluationDetail>> mHashtable = new Hashtable<String, List<EvaluationDetail>>();
	private com.miku.framelite.widget.SwipeRefreshLayout swipeLayout;
	/**
	 * Taken only from the first page's reply.
	 */
	private String mHelpUrl;
	
	/**
	 * Set while a page request is in flight so overlapping pulls send nothing; OnFinished clears
	 * it.
	 */
	private boolean isLoading;
	
	/**
	 * A pull calls requestNet, which asks for the next page rather than reloading page 1, so the
	 * gesture works as load-more.
	 */
	private void setSipeRefresh(){
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeLayout.setColorScheme(Color.BLUE, Color.RED, Color.GREEN,
				Color.YELLOW);
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						requestNet();

					}
				});
	}


	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // The progress bar shown here is hidden in OnFinished for any reply type.
	        requestNet();
        ((BaseActivity)getActivity()).showProgressBar("正在加载...");
	    }

		/**
		 * Example: the first call sends pageIndex 1 with pageSize 20, and the next accepted call
		 * sends pageIndex 2. A call made while isLoading is true does nothing, not even raising
		 * mPage.
		 */
		private void requestNet() {
			if (!isLoading) {
				isLoading = true;
				mPage++;
				ZZBClientShopPreorderListRequest request = new ZZBClientShopPreorderListRequest();
				request.shopId = mShopId;
				request.pageIndex = mPage;
				request.pageSize = 20;
				VolleyHttpClient.httpPost(TaskType.TS_CLIENT_SHOP_PREORDER_LIST, request,
						ZZBClientShopPreorderListResponse.class,
						UserEvaluationFragment.this);
			}
		}

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();
	    }

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_evaluation;
	}

	@Override
	public void initView(LayoutInflater inflater) {
		setSipeRefresh();
		mExpandableListView = (ExpandableListView) findViewById(R.id.evaluation_list);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mBackView = findViewById(R.id.title_return);
		mBackView.setOnClickListener(this);

		// Removing the indicator, together with onGroupClick returning true, leaves groups
		// permanently expanded headers.
		mExpandableListView.setGroupIndicator(null);
		// Inflated with attachToRoot false so it gets list layout params but stays detached until
		// addHeaderView.
		mHeaderView = inflater.inflate(R.layout.header_evaluation,
				mExpandableListView, false);
		mEvaluationRatio = (LinearLayout) mHeaderView
				.findViewById(R.id.comment_ratio);
		mShopLevelIcons = (LinearLayout) mHeaderView
				.findViewById(R.id.shop_level_container);
		mFinishedOrderCount = (HighlightedTextView) mHeaderView
				.findViewById(R.id.finished_ordercount);
		mUpgradeScore = (HighlightedTextView) mHeaderView
				.findViewById(R.id.upgrade_score);
		mCurScore = (HighlightedTextView) mHeaderView
				.findViewById(R.id.cur_score);
		mPositiveComments = (TextView) mHeaderView
				.findViewById(R.id.positive_comments);

		mModerateComments = (TextView) mHeaderView
				.findViewById(R.id.moderate_comments);

		mNegativeComments = (TextView) mHeaderView
				.findViewById(R.id.negative_comments);

		// Read from the application cache; every list request sends this id.
		mShopId = UXAplication.getInstance().mCacheData.getShopId();
		
		findViewById(R.id.help_title).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			getActivity().finish();
			break;
		case R.id.help_title:
			// Help opens only after a page reply has arrived and carried a non-empty URL.
			if(mResponse != null && !TextUtils.isEmpty(mHelpUrl)){
				Intent intent = new Intent(getActivity(), HelpActivity.class);
				intent.putExtra("url", mHelpUrl);
				getActivity().startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void OnFinished(UXNetworkMessage msg) {
    // Drops replies that arrive after the fragment is being removed or its activity is gone, since
    // the code below needs the activity.
    if (isRemoving()||getActivity()==null||getActivity().isFinishing()){
    return;
    }
		BaseActivity baseActivity=(BaseActivity)getActivity();
		// Hidden for both reply types, including failures.
		baseActivity.hideProgressBar();
		switch (msg.taskType) {
		case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST:// 请求点单详情
			// On success the reply itself is put in a Bundle under "orderListDetailResponse" and
			// handed to OrderDetailActivity. Failures show nothing.
			if (msg.result == UXResult.UX_OK) {
				UXPreOrderListDetailResponse orderListDetailResponse = (UXPreOrderListDetailResponse) msg;
				if (orderListDetailResponse != null) {
					Bundle b = new Bundle();
					b.putSerializable("orderListDetailResponse",
							orderListDetailResponse);
					baseActivity.startBundleActivity(
							OrderDetailActivity.class, "orderListDetailResponse",
							b);
				} else {
					Toast.makeText(baseActivity, "该点单为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case TaskType.TS_CLIENT_SHOP_PREORDER_LIST:// 请求评价列表 分页
			// Stops the pull spinner whether or not the page loaded.
			swipeLayout.setRefreshing(false);
			if (msg.result == UXResult.UX_OK) {
				mResponse = (ZZBClientShopPreorderListResponse) msg;
				VALog.i("ismore" + mResponse.isMore);
				// The swipe mode is changed only when isMore is false, and nothing in this class
				// sets it back.
				if (!mResponse.isMore) {
					swipeLayout.setSwipeMode(-1);
				}
				setDataToView();
			} else if (msg.result == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
				Toast.makeText(getActivity().getApplicationContext(), "您没有权限",
						Toast.LENGTH_SHORT).show();
				// A missing-permission reply also rolls the page back, so a later pull retries the
				// same page.
				mPage--;
			} else {
				// A failure rolls the page back, so the next pull asks for the same page again.
				if(mPage > 0){
					mPage--;
				}
			}
			// Cleared on every page reply, success or failure, so the next pull can send a
			// request.
			isLoading = false;
			break;
		}

	}

	/*
	 * 更新界面
	 */
	private void setDataToView() {
		// Example: page 1 fills the header and calls initAdapter. Page 2 appends groups to the
		// shared lists, notifies, then expands every group again, because groups added after the
		// first build start collapsed.
		if (mResponse != null) {
			groupData();
			if (mPage > 1) {
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mExpandableListView.expandGroup(i);
				}
			} else {
				mHelpUrl = mResponse.helpUrl;
				mFinishedOrderCount.setText("已完成订单量: " + mResponse.hasSold + " 单",
						mResponse.hasSold + " 单", getResources().getColor(
								R.color.blue_text));
				mCurScore.setText("当前积分: " + mResponse.shopScore, mResponse.shopScore
						+ "", getResources().getColor(R.color.blue_text));
				mUpgradeScore.setText("离升级还需 " + mResponse.upgradeScore,
						mResponse.upgradeScore + "", getResources().getColor(
								R.color.blue_text));
				setEvaluationData();

				setShopLevleIcon(mResponse.shopLevel);
				// Reached only when mPage is 1, which happens once per successful first page.
				initAdapter();
			}
		}
	}
	
	// 请求点单详情
	private void getOrderDetailRequest(long preOrder19dianId) {
		UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
		reqMsg.setPreOrder19dianId(preOrder19dianId);
		reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
		VolleyHttpClient.httpPost(
				TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, reqMsg,
				UXPreOrderListDetailResponse.class, this);
	}

	/**
	 * A filled shape with 3dp rounded corners, used for each ratio-bar segment.
	 */
	private GradientDrawable getRoundDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(DensityUtil.dip2px(getActivity(), 3));
		drawable.setColor(color);
		return drawable;
	}

	private void initAdapter() {
		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Positions index straight into mChildList, which are the same lists the
						// adapter displays. Returning false lets the list's default child click
						// handling continue.
						getOrderDetailRequest(mChildList.get(groupPosition)
								.get(childPosition).preOrder19dianId);
						return false;
					}
				});
		Context context = getActivity();
		// Group rows show the date label and child rows show name, phone and rating. Both layouts
		// are reused through ViewHolder.get.
		mAdapter = new AppBaseExpandAdapter<String, EvaluationDetail>(context,
				R.layout.item_group_datelayout, R.layout.item_child_evaluation,
				mGroupList, mChildList) {
			
			@Override
			public void bindGroupDataView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent, String groupItem) {
				TextView dateTvTextView = ViewHolder.get(convertView,
						R.id.group_datetv);
				dateTvTextView.setText(groupItem);
				VALog.i(dateTvTextView.getBackground().getClass());
			}

			

			
			@Override
			public void bindChildDataView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent,
					EvaluationDetail childItem) {
				TextView userNameTvTextView = ViewHolder.get(convertView,
						R.id.child_name);
				TextView userPhoneTv = ViewHolder.get(convertView,
						R.id.child_phonenumber);
				TextView evaluationLevel = ViewHolder.get(convertView,
						R.id.child_evaluation_level);
				userNameTvTextView.setText(childItem.customName);
				userPhoneTv.setText("(" + childItem.mobilePhoneNumber + ")");
				// Maps -1, 0 and 1 to negative, moderate and positive text and colour. Any other
				// value sets neither text nor colour.
				switch (childItem.evaluationValue) {
				case -1:
					evaluationLevel.setText("差评");
					evaluationLevel.setTextColor(mContext.getResources()
							.getColor(R.color.comments_gray));
					break;
				case 0:
					evaluationLevel.setText("中评");
					evaluationLevel.setTextColor(mContext.getResources()
							.getColor(R.color.comments_orange));
					break;
				case 1:
					evaluationLevel.setText("好评");
					evaluationLevel.setTextColor(mContext.getResources()
							.getColor(R.color.comments_red));
					break;
				}

			}
		};
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(
							ExpandableListView parent,
							View v, int groupPosition,
							long id) {
						// Consuming every group click stops groups from collapsing.
						return true;
					}
				});
		// Added before setAdapter; older platform versions of ListView reject headers added after
		// an adapter is set.
		mExpandableListView.addHeaderView(mHeaderView);
		mExpandableListView.setAdapter(mAdapter);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	/**
	 * 分组
	 */

	private void groupData() {
		// Lists are created lazily on the first reply and then reused for the adapter's lifetime.
		if (mGroupList == null) {
			mGroupList = new ArrayList<String>();
		}
		if (mChildList == null) {
			mChildList = new ArrayList<List<EvaluationDetail>>();
		} 
		// An empty or null list leaves the groups untouched, so the adapter shows what it had.
		if (CollectionUtils.isValid(mResponse.evaluationList)) {
			Calendar mCalendar = Calendar.getInstance();
			Calendar mTodayCanlenCalendar = Calendar.getInstance();
			// Page 1 starts over, so a first-page reply replaces all earlier rows.
			if (mPage == 1) {
				mChildList.clear();
				mGroupList.clear();
			}

			int listsize = mResponse.evaluationList.size();
			int groupSize = mGroupList.size();
			// Holds the last existing label so a new page can continue the group where the
			// previous page ended.
			String lastGroupString = "";
			if (!mGroupList.isEmpty()) {
				lastGroupString = mGroupList.get(groupSize - 1);
			}
			EvaluationDetail detail;
			for (int i = 0; i < listsize; i++) {
				detail = mResponse.evaluationList.get(i);
				// evaluationTime is in seconds; multiplying by 1000L gives milliseconds in long
				// arithmetic.
				mCalendar.setTimeInMillis((detail.evaluationTime * 1000L));
				// A fresh Formatter per item is needed because format appends to its buffer;
				// reusing one would join labels together.
				Formatter ft = new Formatter(Locale.CHINA);
				String dateString;
				// Reviews from the current month get a year.month.day label, and older ones get a
				// year.month label, so older items merge by month.
				if (DateUtills.isSameMonth(mCalendar, mTodayCanlenCalendar)) {
					dateString = ft.format("%1$tY.%1$tm.%1$td", mCalendar)
							.toString();
				} else {
					dateString = ft.format("%1$tY.%1$tm", mCalendar).toString();
				}

				// Three cases follow. After the first item of a page, an item joins the last group
				// when its label matches, or else opens a new group. The first item with no groups
				// opens group 0. The first item of a later page is compared with the previous
				// page's last label.
				if (i != 0) {
					if (dateString.equals(lastGroupString)) {
						mChildList.get(groupSize - 1).add(detail);

						checkSize();

						Log.i("size", mChildList.size() + dateString
								+ "     size  " + mGroupList.size() + "child"
								+ mChildList.get(groupSize - 1).size());
					} else {
						mGroupList.add(dateString);
						lastGroupString = dateString;
						mChildList.add(new ArrayList<EvaluationDetail>());
						groupSize++;
						mChildList.get(groupSize - 1).add(detail);

						Log.i("size", mChildList.size() + dateString
								+ "     size  " + mGroupList.size() + "child"
								+ mChildList.get(groupSize - 1).size());

						checkSize();

					}
				} else if (i == 0 && groupSize == 0) {
					mGroupList.add(dateString);
					lastGroupString = dateString;
					mChildList.add(new ArrayList<EvaluationDetail>());
					mChildList.get(0).add(detail);
					groupSize++;
					Log.i("size", mChildList.size() + dateString
							+ "     size  " + dateString + mGroupList.size()
							+ "child" + mChildList.get(groupSize - 1).size());

					checkSize();
				} else {
					// Example: the previous page ended with group G holding 3 reviews. If this
					// page's first review is also labelled G, it becomes G's fourth review; if it
					// is labelled H, a new group H is opened.
					if (!dateString.equals(lastGroupString)) {
						mGroupList.add(dateString);
						mChildList.add(new ArrayList<EvaluationDetail>());
						groupSize++;
					}
					lastGroupString = mGroupList.get(groupSize - 1);
					mChildList.get(groupSize - 1).add(detail);
					Log.i("size", mChildList.size() + "     size  "
							+ mGroupList.size() + "child"
							+ mChildList.get(groupSize - 1).size());
					Log.i("size", detail.customName + dateString + " size "
							+ "  " + groupSize + "  i " + i);
					checkSize();
				}

			}

			// Logs each group's size; only the log level differs for single-item groups.
			for (List<EvaluationDetail> list : mChildList) {
				if (list.size() != 1) {
					Log.i("child", list.size() + " ");
				} else {
					Log.e("child", list.size() + " ");
				}
			}

		}
	}

	private void setList() {
	}

	/**
	 * Called after every insertion in groupData. It throws IllegalArgumentException as soon as
	 * labels and child lists fall out of step.
	 */
	public void checkSize() {
		if (mChildList.size() != mGroupList.size()) {
			throw new IllegalArgumentException("size 不相等");
		}
	}

	/**
	 * 
	 * @param mShopLevel
	 *            商铺评级
	 */
	public void setShopLevleIcon(int mShopLevel) {
		// 0级：1颗白钻；1-5级：1-5颗白钻；6-35级：蓝钻，每1颗蓝钻代表6颗白钻；
		// 36级及以上：彩钻，每1颗彩钻代表36颗白钻
		int count = 0;
		int type = 0;// 0代表白钻 1代表蓝钻 2代表彩钻
		// Integer division drops remainders. Level 0 gives 1 white, 4 gives 4 white, 13 gives 2
		// blue (13/6) and 40 gives 1 colour (40/36). A negative level gives a count below 1, so no
		// icon is drawn.
		if (mShopLevel == 0) {
			count = 1;
		} else {
			if (mShopLevel < 6) {
				count = mShopLevel;
			} else if (mShopLevel < 36) {
				count = mShopLevel / 6;
				type = 1;
			} else {
				count = mShopLevel / 36;
				type = 2;
			}

		}
		// Cleared first so a repeat call replaces the icons instead of adding more.
		mShopLevelIcons.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(getActivity());
			// Each icon is a 20dp square with a 3dp right margin.
			int width=DensityUtil.dip2px(getActivity(), 20);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width, width);
			switch (type) {
			case 0:
				img.setImageResource(R.drawable.diamond_0_big);
				break;
			case 1:
				img.setImageResource(R.drawable.diamond_1_big);
				break;
			case 2:
				img.setImageResource(R.drawable.diamond_2_big);
				break;
			}
			
			lp.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
			mShopLevelIcons.addView(img,lp);
		}
	}

	private void setEvaluationData() {
		// A missing or empty percent list hides the whole ratio section.
		if(CollectionUtils.isValid(mResponse.evaluationPercent)){
			float mPositiveRadio = 0;
			float mModerateRadio = 0;
			float mNegativeRadio = 0;
			// Fractions become percentages, so 0.85 becomes 85.0. Any value other than 1 or 0
			// counts as negative, and a later entry with the same value overwrites an earlier one.
			for (EvaluationPercent percent : mResponse.evaluationPercent) {
				if (percent.evaluationValue == 1) {
					mPositiveRadio = (float) (percent.percent * 100);
				} else if (percent.evaluationValue == 0) {
					mModerateRadio =(float) (percent.percent * 100);
				} else {
					mNegativeRadio = (float) (percent.percent * 100);
				}
				VALog.i((percent.percent * 100) + "  " + percent.percent);
			}
			// All-zero percentages hide the section instead of drawing an empty bar.
			if (mPositiveRadio == 0 && mModerateRadio == 0
					&& mNegativeRadio == 0) {
				mHeaderView.findViewById(R.id.evaluation_layout)
						.setVisibility(View.GONE);
			} else {
				mHeaderView.findViewById(R.id.evaluation_layout)
						.setVisibility(View.VISIBLE);
				VALog.i(mModerateRadio + " --------" + mNegativeRadio
						+ "---------------" + mModerateRadio);
				setLineRatio(mPositiveRadio, mModerateRadio, mNegativeRadio);
			}
		} else {
			mHeaderView.findViewById(R.id.evaluation_layout).setVisibility(
					View.GONE);
		}

	}

	/**
	 * The labels print the float as is, so 85 shows as "85.0%".
	 */
	public void setLineRatio(float positive, float moderate, float negative) {
		mPositiveComments.setText(positive + "%");
		mModerateComments.setText(moderate + "%");
		mNegativeComments.setText(negative + "%");
		mEvaluationRatio.removeAllViews();

		// Each non-zero share becomes a segment with width 0 and the percentage as its weight, so
		// LinearLayout splits the width in proportion. For example, 80, 15 and 5 give segments at
		// 80%, 15% and 5% of the space left after margins. Zero shares are skipped, so they leave
		// neither a segment nor a margin.
		if (positive != 0) {
			View v = new View(getActivity());
			CompatUtil.setBackground(v,
					getRoundDrawable(getResources().getColor(R.color.line_red)));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, positive);
			p.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
			mEvaluationRatio.addView(v, p);
		}
		if (moderate != 0) {
			View v = new View(getActivity());
			CompatUtil
					.setBackground(v, getRoundDrawable(getResources().getColor(
							R.color.line_orange)));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, moderate);
			p.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
			mEvaluationRatio.addView(v, p);
		}
		if (negative != 0) {
			View v = new View(getActivity());
			CompatUtil.setBackground(v,
					getRoundDrawable(getResources().getColor(R.color.line_gray)));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, negative);
			p.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
			mEvaluationRatio.addView(v, p);
		}
	}

}
