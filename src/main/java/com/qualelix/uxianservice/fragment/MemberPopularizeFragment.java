/*
 * Form for a member promotion push with a name, date range, reason, type and message count. The
 * name and count come from dialogs whose confirm callbacks write straight into the text views. The
 * date, reason and type rows open further fragments through goNextFragment, and the chosen dates
 * come back as a ValidDatePickerEvent handled here. The return and finish buttons both pop this
 * fragment, and refresh only shows a toast.
 */
package com.qualelix.uxianservice.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.activity.BaseActivity;
import com.qualelix.uxianservice.dialog.EditDialog;
import com.qualelix.uxianservice.dialog.PushCountSelectDialog;
import com.qualelix.uxianservice.eventbus.ValidDatePickerEvent;
import com.qualelix.uxianservice.util.ToastUtils;

import java.text.SimpleDateFormat;

public class MemberPopularizeFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView mNameTv;
    private TextView mDateTv;
    private TextView mReasonTv;
    private TextView mCountTv;
    private TextView mTypeTv;
    /**
     * Price per message, passed to the count dialog along with the balance and default count
     * below.
     */
    private double mPushPrice = 0.10d; // 每条消息的费用
    private double mCurAccountBalance = 5261.1;
    private int mDefaultCount = 10000;

    /**
     * Last count confirmed in the count dialog.
     */
    private int mSelectedPushCount;

    @Override
	public int getLayoutResource() {
		return R.layout.fragment_member_puplarize;
	}

	@Override
	public void initView(LayoutInflater inflater) {
        findViewById(R.id.popularize_name_layout).setOnClickListener(this);
        findViewById(R.id.popularize_date_layout).setOnClickListener(this);
        findViewById(R.id.popularize_reason_layout).setOnClickListener(this);
        findViewById(R.id.popularize_type_layout).setOnClickListener(this);
        findViewById(R.id.popularize_count_layout).setOnClickListener(this);
        findViewById(R.id.title_return).setOnClickListener(this);
        findViewById(R.id.is_finished).setOnClickListener(this);
        findViewById(R.id.fresh_title).setOnClickListener(this);

        mNameTv = (TextView) findViewById(R.id.popularize_name);
        mDateTv = (TextView) findViewById(R.id.popularize_date);
        mReasonTv = (TextView) findViewById(R.id.popularize_reason);
        mCountTv = (TextView) findViewById(R.id.popularize_count);
        mTypeTv = (TextView) findViewById(R.id.popularize_type);
	}

	public void onEventMainThread(ValidDatePickerEvent event) {
		// Non-padded pattern: day 5 of month 3 shows as "3.5" after the year, not "03.05"; begin
		// and end are joined with "-".
		SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
		mDateTv.setText(format.format(event.mBeginCalendar.getTime()) + "-" + format.format(event.mEndCalendar.getTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			backPopFragent();
			break;

		case R.id.fresh_title:
			ToastUtils.showMessage(getActivity(), "刷新");
			break;

        case R.id.popularize_name_layout:
            createNameDialog();
            break;

        case R.id.popularize_date_layout:
            goNextFragment(new ActivityDatePickerFragment());
            break;

        case R.id.popularize_reason_layout:
            goNextFragment(new PopularizeReasonFragment());
            break;

        case R.id.popularize_type_layout:
            goNextFragment(new PopularizeTypeFragment());
            break;

        case R.id.popularize_count_layout:
            createCountDialog();
            break;

		case R.id.is_finished:
            backPopFragent();

			break;
		default:
			break;
		}

	}



    public void createNameDialog() {

        BaseActivity activity = (BaseActivity) getActivity();

        // The cast requires the host to be a BaseActivity; the confirmed text replaces the name
        // label.
        EditDialog editDialog = new EditDialog(activity, "请输入", "新建名称");
        editDialog.setOnSureListener(new EditDialog.OnSureListener() {
            @Override
            public void onSureClick(String s) {
                mNameTv.setText(s);
            }
        });
        editDialog.show();
    }

    private void createCountDialog() {
        PushCountSelectDialog pushCountSelectDialog = new PushCountSelectDialog(getActivity(),
                mPushPrice, mCurAccountBalance, mDefaultCount, "数量");
        pushCountSelectDialog.setOnSureListener(new PushCountSelectDialog.OnSureListener() {
            @Override
            public void onSureClick(int count) {
                // The confirmed count is stored and shown as plain digits.
                mSelectedPushCount = count;
                mCountTv.setText(count+"");
            }
        });
        pushCountSelectDialog.show();
    }
}
