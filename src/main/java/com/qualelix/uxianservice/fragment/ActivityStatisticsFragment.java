/*
 * Shows activity statistics as a list of expandable cards. Each card has a title row (name, type,
 * status) and a content panel with the date, a description and coupon figures. onActivityCreated
 * first fills mData and then builds the adapter from it, so the order of those two calls matters.
 * An expand/collapse listener tracks the one open card in mLastExpandPosition and collapses it
 * whenever another card opens. The back button finishes the hosting activity.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.SingleAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.nineoldandroids.animation.Animator;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.bean.ActStatisticsDetail;

import java.util.ArrayList;
import java.util.List;

public class ActivityStatisticsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Position of the currently expanded card, or -1 when no card is open.
     */
    private int mLastExpandPosition = -1;
    private MyExpandableListItemAdapter mAdapter;
    private ListView mListview;
    private List<ActStatisticsDetail> mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because initListView hands mData to the adapter only at the
        // moment it creates the adapter.
        initData();
        initListView();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_activity_statistics;
    }

    @Override
    public void initView(LayoutInflater inflater) {
        findViewById(R.id.refresh_title).setOnClickListener(this);
        findViewById(R.id.title_return).setOnClickListener(this);
        findViewById(R.id.refresh_title).setOnClickListener(this);
        // Kept for initListView, which attaches the adapters to this list.
        mListview = (ListView) findViewById(R.id.exlv_act_analize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_return:
                // Finishes the whole hosting activity rather than popping only this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void initListView() {
        // The adapter is built once; on later calls the existing adapter is only asked to refresh.
        if (mAdapter == null) {
            mAdapter = new MyExpandableListItemAdapter(getActivity(), mData);
            // Wraps mAdapter in an animation adapter whose getAnimator returns null, and hands
            // that wrapper the list view; the list's own adapter is still mAdapter.
            SingleAnimationAdapter animAdapter = new SingleAnimationAdapter(mAdapter){
                @Override
                protected Animator getAnimator(ViewGroup parent, View view) {
                    return null;
                }
            };
            animAdapter.setAbsListView(mListview);
            // Only one item stays expanded at a time
            mAdapter.setExpandCollapseListener(new ExpandableListItemAdapter.ExpandCollapseListener() {
                @Override
                public void onItemCollapsed(int positon) {

                    // Clears the record only when the card being closed is the tracked one, so
                    // closing any other position leaves it intact.
                    if (positon == mLastExpandPosition) {
                        mLastExpandPosition = -1;
                    }
                }

                @Override
                public void onItemExpanded(int postion) {

                    // Example: with card 2 open, expanding card 5 collapses 2 and then records 5.
                    // The assignment comes after collapse, so the stored value ends as the new
                    // position even if collapsing reports back through onItemCollapsed.
                    if (mLastExpandPosition >= 0) {
                        mAdapter.collapse(mLastExpandPosition);
                    }
                    mLastExpandPosition = postion;
                }
            });

            mListview.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        mData = new ArrayList<ActStatisticsDetail>();
        // Builds ten entries with identical values, so every card shows the same figures.
        for (int i = 0; i < 10; i++) {
            ActStatisticsDetail detail = new ActStatisticsDetail();
            detail.actName = "新店返利";
            detail.actType = "（抵扣券）";
            detail.actStatus = "（进行中）";
            detail.actDate = "2015.1.1-2015.3.31";
            detail.actInfo = "满100元抵扣20";
            detail.couponCount = 10000;
            detail.couponSend = 6000;
            detail.couponUsed = 3500;
            detail.couponPaidSum = 350000.0;

            mData.add(detail);
        }
    }

    /**
     * Binds ActStatisticsDetail items into the expandablelistitem_act_detail_card layout; the
     * constructor names card_title and card_content as the containers for the title view and the
     * content view.
     */
    private class MyExpandableListItemAdapter extends ExpandableListItemAdapter<ActStatisticsDetail> {

        private final Context mContext;

        private MyExpandableListItemAdapter(final Context context, final List<ActStatisticsDetail> items) {
            super(context, R.layout.expandablelistitem_act_detail_card, R.id.card_title, R.id.card_content, items);
            mContext = context;
        }

        @Override
        public View getTitleView(final int position, final View convertView, final ViewGroup parent) {
            View retval = convertView;
            // Inflates the title row only when no recycled view is passed in; a reused view is
            // simply rebound.
            if (convertView == null) {
                retval = LayoutInflater.from(mContext).inflate(R.layout.expand_title_act, parent, false);
            }

            TextView actName = (TextView) retval.findViewById(R.id.tv_act_name);
            TextView actType = (TextView) retval.findViewById(R.id.tv_act_type);
            TextView actStatus = (TextView) retval.findViewById(R.id.tv_act_status);
            ActStatisticsDetail actDetail = getItem(position);
            // A null item leaves the row showing whatever texts it already had.
            if (actDetail != null) {
                actName.setText(actDetail.actName);
                actType.setText(actDetail.actType);
                actStatus.setText(actDetail.actStatus);
            }

            return retval;
        }

        @Override
        public View getContentView(final int position, final View convertView, final ViewGroup parent) {
            View retval = convertView;
            if (convertView == null) {
                retval = LayoutInflater.from(mContext).inflate(R.layout.expand_content_act, parent, false);
            }

            TextView actDate = (TextView) retval.findViewById(R.id.act_date);
            TextView actContent = (TextView) retval.findViewById(R.id.act_content);
            TextView actSendCount = (TextView) retval.findViewById(R.id.act_coupon_count);
            TextView actCouponSend = (TextView) retval.findViewById(R.id.act_coupon_send);
            TextView actCouponUsed = (TextView) retval.findViewById(R.id.act_coupon_used);
            TextView actCouponUnused = (TextView) retval.findViewById(R.id.act_coupon_unused);
            TextView actCouponPaidSum = (TextView) retval.findViewById(R.id.act_coupon_paid_sum);

            ActStatisticsDetail actDetail = getItem(position);
            actDate.setText(actDetail.actDate);
            actContent.setText(actDetail.actInfo);
            // Appending an empty string turns each number into text; passing the int directly
            // would make setText treat it as a string resource id.
            actSendCount.setText(actDetail.couponCount+"");
            actCouponSend.setText(actDetail.couponSend+"");
            actCouponUsed.setText(actDetail.couponUsed+"");
            // Unused coupons are derived as sent minus used, e.g. 6000 - 3500 = 2500; the item has
            // no field for this value.
            actCouponUnused.setText((actDetail.couponSend- actDetail.couponUsed)+"");
            // The double prints in Java's default form, so 350000.0 appears as "350000.0".
            actCouponPaidSum.setText(actDetail.couponPaidSum+"");


            return retval;
        }
    }
}
