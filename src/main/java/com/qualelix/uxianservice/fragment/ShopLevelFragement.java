/*
 * Shows a shop's level page: a header with finished orders, current score, points still needed,
 * level icons and a bar of positive, moderate and negative rating shares, above an expandable list
 * of evaluations grouped under date labels. Evaluations arrive in pages of 20 through requestNet,
 * and VolleyHttpClient hands each reply to OnFinished. The first page fills the header and builds
 * the adapter; later pages are merged into the same group and child lists and the adapter is
 * refreshed. Tapping an evaluation sends an order-detail request, and a successful reply opens
 * OrderDetailActivity. The isLoading flag and page counter link each request to its result so only
 * one page load runs at a time.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.qualelix.uxianservice.util.UXConstant;
import com.qualelix.uxianservice.view.HighlightedTextView;
import com.qualelix.uxianservice.view.XExpandListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ShopLevelFragement extends BaseFragment implements View.OnClickListener, VAResponseListener {
    private TextView mTitleTv;
    private View mBackView;
    private XExpandListView mExpandableListView;
    private HighlightedTextView mCurScore, mUpgradeScore, mFinishedOrderCount;
    /**
     * Holds the most recent page reply; the header data and help URL come from the first page, and
     * onClick checks it is non-null before opening help.
     */
    private ZZBClientShopPreorderListResponse mResponse;
    /**
     * Starts at 0 and is incremented before each request, so the first request asks for page 1 and
     * setDataToView treats values above 1 as appended pages.
     */
    private int mPage = 0;
    /**
     * Date labels of the list groups; kept parallel to mChildList, so the evaluations for label i
     * sit at mChildList index i.
     */
    private List<String> mGroupList;
    private List<List<EvaluationDetail>> mChildList;
    private ArrayList<String> mDateSet = new ArrayList<String>();
    private AppBaseExpandAdapter mAdapter;
    private Hashtable<String, List<EvaluationDetail>> mHashtable = new Hashtable<String,
            List<EvaluationDetail>>();

    private View mHeaderView;
    private LinearLayout mEvaluationRatio, mShopLevelIcons;
    private TextView mPositiveComments, mModerateComments, mNegativeComments;
    private int mShopId;
    private String mHelpUrl;
    /**
     * Set by requestNet and cleared in OnFinished for every page result, so a second load-more
     * while a page is pending sends nothing.
     */
    private boolean isLoading;

    /**
     * Pull-to-refresh is turned off and only load-more is enabled, so new data comes only by
     * asking for the next page; load-more is turned off again once a reply says there is no more.
     */
    private void setSipeRefresh() {
        mExpandableListView.setXListViewListener(new XExpandListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                requestNet();
            }
        });
        mExpandableListView.setPullRefreshEnable(false);
        mExpandableListView.setPullLoadEnable(true);
    }

    /**
     * Called for every page result, success or failure, so the list's loading footer stops
     * spinning either way.
     */
    private void onLoad() {
        if (mExpandableListView != null) {
            mExpandableListView.stopRefresh();
            mExpandableListView.stopLoadMore();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here with the progress bar shown; OnFinished hides it once
        // any reply arrives. The request uses mShopId, which initView reads from the cached app
        // data.
        requestNet();
        ((BaseActivity)getActivity()).showProgressBar("正在加载...");
    }
    /**
     * Does nothing while a page is pending; otherwise it advances mPage and posts a request for
     * that page with a page size of 20 for this shop.
     */
    private void requestNet(){
        if(!isLoading){
            isLoading = true;
            mPage++;
            ZZBClientShopPreorderListRequest request = new ZZBClientShopPreorderListRequest();
            request.shopId = mShopId;
            request.pageIndex = mPage;
            request.pageSize = 20;
            VolleyHttpClient.httpPost(TaskType.TS_CLIENT_SHOP_PREORDER_LIST, request, ZZBClientShopPreorderListResponse.class, this);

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
		return R.layout.fragment_shoplevel;
	}

	@Override
	public void initView(LayoutInflater inflater) {
        // Looks up the list and title views in the fragment layout, and inflates the header
        // against the list without attaching it; initAdapter adds it later.
        mExpandableListView = (XExpandListView) findViewById(R.id.evaluation_list);
        setSipeRefresh();
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackView = findViewById(R.id.title_return);
        mBackView.setOnClickListener(this);
        mExpandableListView.setGroupIndicator(null);
        mHeaderView = inflater.inflate(R.layout.header_evaluation, mExpandableListView, false);
        mEvaluationRatio = (LinearLayout) mHeaderView.findViewById(R.id.comment_ratio);
        mShopLevelIcons = (LinearLayout) mHeaderView.findViewById(R.id.shop_level_container);
        mFinishedOrderCount = (HighlightedTextView) mHeaderView.findViewById(R.id.finished_ordercount);
        mUpgradeScore = (HighlightedTextView) mHeaderView.findViewById(R.id.upgrade_score);
        mCurScore = (HighlightedTextView) mHeaderView.findViewById(R.id.cur_score);
        mPositiveComments = (TextView) mHeaderView.findViewById(R.id.positive_comments);
        mModerateComments = (TextView) mHeaderView.findViewById(R.id.moderate_comments);
        mNegativeComments = (TextView) mHeaderView.findViewById(R.id.negative_comments);
        mShopId = UXAplication.getInstance().mCacheData.getShopId();
        findViewById(R.id.help_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_return:
              getActivity().finish();
                break;
            case R.id.help_title:
                // Help opens only after a reply has arrived and supplied a non-empty helpUrl. The
                // URL reaches HelpActivity through the static UXConstant field, which is set
                // before the activity starts.
                if (mResponse != null && !TextUtils.isEmpty(mHelpUrl)) {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    UXConstant.LEVEL_HELP_URL = mHelpUrl;
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void OnFinished(UXNetworkMessage msg) {
        // Replies that arrive after the fragment is leaving or its activity is gone are dropped
        // before any view is touched, including the progress bar.
        if(isRemoving()||getActivity()==null||getActivity().isFinishing())return;
        if(msg==null)return;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.hideProgressBar();
        switch (msg.taskType) {
            // Order-detail reply from getOrderDetailRequest; on success the whole response is put
            // in a Bundle as a Serializable and handed to OrderDetailActivity.
            case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST:
                if (msg.result == UXResult.UX_OK) {
                    UXPreOrderListDetailResponse orderListDetailResponse = (UXPreOrderListDetailResponse) msg;
                    if (orderListDetailResponse != null) {
                        Bundle b = new Bundle();
                        b.putSerializable("orderListDetailResponse", orderListDetailResponse);
                        baseActivity.startBundleActivity(OrderDetailActivity.class, "orderListDetailResponse",b);
                    } else {
                        Toast.makeText(baseActivity, "该点单为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Page reply from requestNet.
            case TaskType.TS_CLIENT_SHOP_PREORDER_LIST:
            onLoad();
                if (msg.result == UXResult.UX_OK) {
                    mResponse = (ZZBClientShopPreorderListResponse) msg;
                    VALog.i("ismore"+mResponse.isMore);
                    if (!mResponse.isMore) {
                        mExpandableListView.setPullLoadEnable(false);
                    }
                    setDataToView();
                }else{
                    if(msg.result==UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY){
                        Toast.makeText(getActivity().getApplicationContext(), "您没有权限", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // On failure other than a missing permission the page counter is rolled
                        // back, and only while it stays at or above zero, so the next load-more
                        // asks for the page that failed. After a missing permission the counter is
                        // left advanced.
                        if(mPage>0)
                            mPage--;
                    }
                }
                // This is reset on every page result, including failures, so paging can
                // resume.
                isLoading=false;
                break;
        }
    }
    /**
     * Page 1 sets the help URL, the header texts, the rating bar and the level icons, and creates
     * the adapter. Later pages only regroup the data, refresh the adapter and expand every group,
     * including groups the new page added.
     */
    private void setDataToView(){
        if(mResponse!=null){
            groupData();
            if(mPage>1){
                mAdapter.notifyDataSetChanged();
                for(int i=0;i<mAdapter.getGroupCount();i++){
                    mExpandableListView.expandGroup(i);
                }
            }
            else{
                mHelpUrl = mResponse.helpUrl;
                // Each header line passes the full label, the number part alone, and the blue text
                // color to the HighlightedTextView.
                mFinishedOrderCount.setText("已完成订单量: " + mResponse.hasSold + " 单", mResponse.hasSold + " 单", getResources()
                        .getColor(R.color.blue_text));
                mCurScore.setText("当前积分: " + mResponse.shopScore, mResponse.shopScore + "", getResources().getColor
                        (R.color.blue_text));
                mUpgradeScore.setText("离升级还需 " + mResponse.upgradeScore, mResponse.upgradeScore + "", getResources().getColor
                        (R.color.blue_text));
                setEvaluationData();
                setShopLevleIcon(mResponse.shopLevel);
                initAdapter();
            }
        }
    }
    /**
     * Asks the server for one order's detail, keyed by the evaluation's preOrder19dianId and the
     * cached shop id; the reply comes back through OnFinished.
     */
    private void getOrderDetailRequest(long preOrder19dianId){
        UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
        reqMsg.setPreOrder19dianId(preOrder19dianId);
        reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
        VolleyHttpClient.httpPost(TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, reqMsg, UXPreOrderListDetailResponse.class, this);
    }
    /**
     * Builds a filled rectangle with 3dp rounded corners, used as the background for each segment
     * of the rating bar.
     */
    private GradientDrawable getRoundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dip2px(getActivity(), 3));
        drawable.setColor(color);
        return drawable;
    }


    private void  initAdapter(){
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Fetches details for the tapped evaluation, found by the same group and child
                // positions that the adapter draws from mChildList.
                getOrderDetailRequest(mChildList.get(groupPosition).get(childPosition).preOrder19dianId);
                return false;
            }
        });

        Context context=getActivity();
        mAdapter = new AppBaseExpandAdapter<String, EvaluationDetail>(context, R.layout.item_group_datelayout, R.layout.item_child_evaluation, mGroupList, mChildList) {
            @Override
            public void bindGroupDataView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, String groupItem) {
                TextView dateTvTextView=ViewHolder.get(convertView, R.id.group_datetv);
                dateTvTextView.setText(groupItem);
            }

            @Override
            public void bindChildDataView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, EvaluationDetail childItem) {
                TextView userNameTvTextView=ViewHolder.get(convertView, R.id.child_name);
                TextView userPhoneTv=ViewHolder.get(convertView, R.id.child_phonenumber);
                TextView evaluationLevel=ViewHolder.get(convertView, R.id.child_evaluation_level);
                userNameTvTextView.setText(childItem.customName);
                if(TextUtils.isEmpty(childItem.mobilePhoneNumber)){
                    userPhoneTv.setText("()");
                }else{
                    userPhoneTv.setText("("+childItem.mobilePhoneNumber+")");
                }
                // Maps evaluationValue -1, 0 and 1 to negative, moderate and positive labels, each
                // with its own color.
                switch (childItem.evaluationValue) {
                    case -1:    // 差评
                        evaluationLevel.setText("差评");
                        evaluationLevel.setTextColor(mContext.getResources().getColor(R.color.comments_gray));
                        break;
                    case 0:     // 中评
                        evaluationLevel.setText("中评");
                        evaluationLevel.setTextColor(mContext.getResources().getColor(R.color.comments_orange));
                        break;
                    case 1:     // 好评
                        evaluationLevel.setText("好评");
                        evaluationLevel.setTextColor(mContext.getResources().getColor(R.color.comments_red));
                        break;
                }
            }

        };
        // Returning true marks group clicks as handled, so the list does not collapse or expand
        // groups when tapped and they stay as expanded below.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
               return true;
            }
        });
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        mExpandableListView.addHeaderView(mHeaderView);
        mExpandableListView.setAdapter(mAdapter);
        for(int i=0;i<mAdapter.getGroupCount();i++){
            mExpandableListView.expandGroup(i);
        }

    }
    /**
     * Turns each evaluation of the latest page into a date label and files it under a group
     * through getOrderIndex. If the page's list is rejected by CollectionUtils.isValid, the method
     * returns before the page-1 clear, so earlier groups stay as they were.
     */
    private void groupData() {
        if (mGroupList == null) {
            mGroupList = new ArrayList<String>();
        }
        if(mChildList==null){
            mChildList=new ArrayList<List<EvaluationDetail>>();
        }
        if(!CollectionUtils.isValid(mResponse.evaluationList))return;
        Calendar mCalendar=Calendar.getInstance();
        Calendar mTodayCanlenCalendar=Calendar.getInstance();
        // A first-page reply replaces all groups instead of adding to them.
        if(mPage==1){
            mChildList.clear();
            mGroupList.clear();
        }
        int listsize=mResponse.evaluationList.size();
        for(int i=0;i<listsize;i++){
            // A new Formatter is made for each evaluation because format appends to the
            // Formatter's buffer, and toString returns everything written so far; reusing one
            // would join several dates into one label.
            Formatter ft=new Formatter(Locale.CHINA);
            EvaluationDetail detail=mResponse.evaluationList.get(i);
            // evaluationTime is taken as seconds and turned into milliseconds; the 1000L keeps the
            // product in long arithmetic.
            mCalendar.setTimeInMillis(detail.evaluationTime*1000L);
            String dateString;
            // Evaluations from the current month get a year.month.day label, and older ones get a
            // year.month label, so all older evaluations from one month share a group.
            if(DateUtills.isSameMonth(mCalendar, mTodayCanlenCalendar)){
                dateString=ft.format("%1$tY.%1$tm.%1$td", mCalendar).toString();
            }else{
                dateString=ft.format("%1$tY.%1$tm", mCalendar).toString();
            }
            getOrderIndex(dateString, detail);
        }
    }
    /**
     * Adds the evaluation to the first group whose label DateUtills.getBeforStatus compares as 0
     * and stops there. Otherwise it makes a new group, inserted in front of the last group that
     * compared as 1, or appended at the end when none did; mGroupList and mChildList are changed
     * at the same index so they stay parallel.
     */
    private void getOrderIndex(String dateString,EvaluationDetail detail){
        int index=-1;
        for(int i=0;i<mGroupList.size();i++){
            int status= DateUtills.getBeforStatus(dateString, mGroupList.get(i));
            switch (status) {
                case 0:
                    mChildList.get(i).add(detail);
                    return;
                case 1:
                    index=i;
                    break;
            }
        }
        if(index!=-1){
            mGroupList.add(index, dateString);
            ArrayList<EvaluationDetail> list=new ArrayList<EvaluationDetail>();
            list.add(detail);
            mChildList.add(index, list);
        }else{
            ArrayList<EvaluationDetail> list=new ArrayList<EvaluationDetail>();
            list.add(detail);
            mGroupList.add(dateString);
            mChildList.add(list);
        }
    }
    /**
     * Levels 0 through 5 show that many type-0 diamonds, with at least one at level 0; 6 through
     * 35 show level/6 type-1 diamonds; 36 and above show level/36 type-2 diamonds. For example,
     * level 14 gives 2 type-1 icons and level 80 gives 2 type-2 icons. A negative level gives a
     * negative count, so no icons are drawn.
     */
    public void setShopLevleIcon(int mShopLevel) {
        int count, type;
        if (mShopLevel == 0) {
            count = 1;
            type = 0;
        } else if (mShopLevel < 6) {
            count = mShopLevel;
            type = 0;
        } else if (mShopLevel < 36) {
            count = mShopLevel / 6;
            type = 1;
        } else {
            count = mShopLevel / 36;
            type = 2;
        }
        // Old icons are removed first, so a later call does not add to the icons already shown.
        mShopLevelIcons.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getActivity());
            int width = DensityUtil.dip2px(getActivity(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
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
            // Each 20dp icon gets a 3dp right margin to space the row.
            lp.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
            mShopLevelIcons.addView(img, lp);
        }
    }
    /**
     * Hides the rating section when the percent list is rejected by CollectionUtils.isValid or
     * every share works out to zero; otherwise it shows the section and draws the bar.
     */
    private void setEvaluationData() {
        if (!CollectionUtils.isValid(mResponse.evaluationPercent)) {
            mHeaderView.findViewById(R.id.evaluation_layout).setVisibility(View.GONE);
            return;
        }
        float mPositiveRadio = 0;
        float mModerateRadio = 0;
        float mNegativeRadio = 0;
        // percent is read as a fraction and scaled by 100, so 0.5 becomes 50.0. Value 1 is
        // positive, 0 is moderate, and any other value counts as negative; a later entry with the
        // same value overwrites an earlier one.
        for (EvaluationPercent percent : mResponse.evaluationPercent) {
            if (percent.evaluationValue == 1) {
                mPositiveRadio = (float) (percent.percent * 100.0);
            } else if (percent.evaluationValue == 0) {
                mModerateRadio = (float) (percent.percent * 100.0);
            } else {
                mNegativeRadio = (float) (percent.percent * 100.0);
            }
            VALog.i((percent.percent * 100.0)+"  "+percent.percent);
        }
        if (mPositiveRadio == 0 && mModerateRadio == 0 && mNegativeRadio == 0) {
            mHeaderView.findViewById(R.id.evaluation_layout).setVisibility(View.GONE);
            return;
        } else {
            mHeaderView.findViewById(R.id.evaluation_layout).setVisibility(View.VISIBLE);
        }
        VALog.i(mModerateRadio+" --------"+mNegativeRadio+"---------------"+mModerateRadio);
        setLineRatio(mPositiveRadio, mModerateRadio, mNegativeRadio);
    }
    /**
     * The texts show the float plus a percent sign, so 50.0 reads "50.0%". Each non-zero share
     * becomes a bar of width 0 with that share as its layout weight, so 60, 30 and 10 split the
     * container's free width 6:3:1. Zero shares get no bar.
     */
    public void setLineRatio(float positive, float moderate, float negative) {
        mPositiveComments.setText(positive + "%");
        mModerateComments.setText(moderate + "%");
        mNegativeComments.setText(negative + "%");
        // Old bars are removed first, so a later call does not add to the bars already shown.
        mEvaluationRatio.removeAllViews();
        LinearLayout.LayoutParams params;
        if (positive != 0) {
            View bar = new View(getActivity());
            CompatUtil.setBackground(bar, getRoundDrawable(getResources().getColor(R.color.line_red)));
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, positive);
            params.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
            mEvaluationRatio.addView(bar, params);
        }
        if (moderate != 0) {
            View bar = new View(getActivity());
            CompatUtil.setBackground(bar, getRoundDrawable(getResources().getColor(R.color.line_orange)));
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, moderate);
            params.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
            mEvaluationRatio.addView(bar, params);
        }
        if (negative != 0) {
            View bar = new View(getActivity());
            CompatUtil.setBackground(bar, getRoundDrawable(getResources().getColor(R.color.line_gray)));
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, negative);
            params.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 3), 0);
            mEvaluationRatio.addView(bar, params);
        }
    }
   /**
    * Orders evaluations by descending evaluationTime, newest first; it returns -1 when the times
    * are equal.
    */
   final class TimeComparator implements Comparator<EvaluationDetail>{
        @Override
        public int compare(EvaluationDetail o1, EvaluationDetail o2) {
            if(o1.evaluationTime<o2.evaluationTime){
                return 1;
            }
            else
                return -1;
        }
    }

}
