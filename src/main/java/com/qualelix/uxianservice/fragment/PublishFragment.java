/*
 * Drives the activity publishing form: each row opens a dialog or a child fragment, and the value
 * the user confirms is written straight back into that row's TextView. Dialogs report back through
 * OnSureListener callbacks. The store chooser and the date picker reach this fragment as
 * ChooseStoreEvent and ValidDatePickerEvent, handled by the two onEventMainThread methods. The
 * TextView fields are looked up in initView, so callbacks and event handlers need the view to
 * exist. OnFinished is empty, so no network result changes the form.
 */
package com.qualelix.uxianservice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.dialog.ActivityFullBackDialog;
import com.qualelix.uxianservice.dialog.ActivityValidDialog;
import com.qualelix.uxianservice.dialog.EditDialog;
import com.qualelix.uxianservice.dialog.PushCountSelectDialog;
import com.qualelix.uxianservice.eventbus.ChooseStoreEvent;
import com.qualelix.uxianservice.eventbus.ValidDatePickerEvent;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.util.CollectionUtils;

import java.text.SimpleDateFormat;

/***************************************************************
 * 发布活动
 ***************************************************************
 */
public class PublishFragment extends BaseFragment implements VAResponseListener, View.OnClickListener {

	/**
	 * Filled in initView; each field holds the display of one form row that a dialog or event
	 * updates.
	 */
	private    TextView mStoresTv;
	private    TextView mDeductionNameTv;
	private    TextView mDateTv;
	private    TextView mFullCountTv;
	private    TextView mBackCountTv;
	private    TextView mValidDayCountTv;
	private    TextView mTotalCountTv;
	/**
	 * Price, balance and default count are fixed values handed to PushCountSelectDialog when the
	 * total count row is tapped; nothing in this fragment changes them.
	 */
	private double mPushPrice = 0.1;//推送价格
	private double mCurAccountBalance = 5261.10;//账户余额
	private int mDefaultCount = 10000;//默认的活动数量
	/**
	 * Set only by the count dialog's confirm callback, and stays 0 until the user confirms a
	 * count.
	 */
	private int mSelectedPushCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	public void onEventMainThread(ChooseStoreEvent event) {
		// Joins the chosen store names with the enumeration comma: names A and B build "A、B、", and
		// the trailing separator is then cut to give "A、B". If the list does not pass
		// CollectionUtils.isValid, the row is left unchanged.
		if (CollectionUtils.isValid(event.mStoreName)) {
			StringBuilder sBuilder = new StringBuilder();
			for (String storeName:event.mStoreName){
				sBuilder.append(storeName);
				sBuilder.append("、");
			}
			// 去掉末尾的分隔符
			sBuilder.setLength(sBuilder.length() - 1);
			mStoresTv.setText(sBuilder.toString());
		}
	}

	public void onEventMainThread(ValidDatePickerEvent event) {
		// The M and d pattern letters drop leading zeros, and the begin and end dates are joined
		// by a hyphen into one range string; both calendars in the event are read, so neither may
		// be null.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
		mDateTv.setText(format.format(event.mBeginCalendar.getTime()) + "-" + format.format(event.mEndCalendar.getTime()));
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_publish;
	}

	@Override
	public void initView(LayoutInflater inflater) {
		findViewById(R.id.title_return).setOnClickListener(this);
		findViewById(R.id.choose_title).setOnClickListener(this);
		findViewById(R.id.choose_stores).setOnClickListener(this);
		findViewById(R.id.is_finished).setOnClickListener(this);
		findViewById(R.id.publish_valid_count_layout).setOnClickListener(this);
		findViewById(R.id.publish_full_back_layout1).setOnClickListener(this);
		findViewById(R.id.publish_full_back_layout2).setOnClickListener(this);
		findViewById(R.id.publish_valid_date_layout).setOnClickListener(this);
		findViewById(R.id.publish_total_count_layout).setOnClickListener(this);
		findViewById(R.id.publish_create_layout).setOnClickListener(this);

		mStoresTv = (TextView) findViewById(R.id.activty_stores_name);
		mDeductionNameTv = (TextView) findViewById(R.id.cashCoupon_name);
		mDateTv        = (TextView) findViewById(R.id.activity_date);
		mFullCountTv   = (TextView) findViewById(R.id.publish_full);
		mBackCountTv = (TextView) findViewById(R.id.publish_back);
		mValidDayCountTv = (TextView) findViewById(R.id.valide_day_count);
		mTotalCountTv = (TextView) findViewById(R.id.publish_total_count);
	}

	@Override
	public void onClick(View v) {
		// Return and finished both close the host activity. The two full-back rows share one
		// dialog, and the title and store rows both open StoreChooseFragment.
		switch (v.getId()) {
			case R.id.title_return: {
				getActivity().finish();
				break;
			}

			case R.id.is_finished: {
				getActivity().finish();
				break;
			}
			case R.id.publish_create_layout:{
				createNameDialog();
				break;
			}

			case R.id.publish_valid_date_layout:{
				goDatePickerFragment();
				break;
			}
			case R.id.publish_full_back_layout1:
			case R.id.publish_full_back_layout2:{
				createConditionDialog();
				break;
			}

			case R.id.publish_valid_count_layout:{
				createValidCountDialog();
				break;
			}
			case R.id.publish_total_count_layout:{
				createCountDialog();
				break;
			}
			case R.id.choose_title:
			case R.id.choose_stores:{
				goNextFragment(new StoreChooseFragment());
				break;
			}

			default:
				break;
		}
	}

	/**
	 * 选择推送数量
	 */
	private void createCountDialog() {
		// The dialog gets the price, balance, default count and a label, and the count it confirms
		// is both kept and shown as plain text.
		PushCountSelectDialog dialog = new PushCountSelectDialog(getActivity(), mPushPrice , mCurAccountBalance , mDefaultCount , "数量");
		dialog.setOnSureListener(new PushCountSelectDialog.OnSureListener() {
			@Override
			public void onSureClick(int count) {
				mSelectedPushCount = count;
				mTotalCountTv.setText(""+count);
			}
		});
		dialog.show();
	}

	private void createValidCountDialog() {
		ActivityValidDialog dialog = new ActivityValidDialog(getActivity());
		dialog.setOnSureListener(new ActivityValidDialog.OnSureListener() {
			@Override
			public void onSureClick(int count) {
				// Only the text is updated; the confirmed day count is not kept in a field.
				mValidDayCountTv.setText(""+count);
			}
		});
		dialog.show();
	}

	private void createConditionDialog() {
		ActivityFullBackDialog dialog = new ActivityFullBackDialog(getActivity() , "活动条件");
		dialog.setOnSureListener(new ActivityFullBackDialog.OnSureListener() {
			@Override
			public void onSureClick(int full, int back) {
				// Both amounts are prefixed with the full-width currency sign U+FFE5, so a full of
				// 200 and a back of 20 show as "￥200" and "￥20".
				mFullCountTv.setText("\uffe5"+full);
				mBackCountTv.setText("\uffe5"+back);
			}
		});
		dialog.show();
	}

	public void createNameDialog() {
		// The cast requires the host to be a BaseActivity; any other host throws
		// ClassCastException here.
		BaseActivity ctx = (BaseActivity) getActivity();

		EditDialog dialog = new EditDialog(ctx, "请输入", "新建名称");
		dialog.setOnSureListener(new EditDialog.OnSureListener() {
			@Override
			public void onSureClick(String content) {
				mDeductionNameTv.setText(content);
			}
		});

		dialog.show();
	}

	@Override
	public void OnFinished(UXNetworkMessage msg) {

	}

	public void goDatePickerFragment(){
		// This fragment updates the date row only from a ValidDatePickerEvent, not from anything
		// returned here.
		goNextFragment(new ActivityDatePickerFragment());
	}
}
