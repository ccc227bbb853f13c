/*
 * Dialog for choosing how many pushes to buy. The constructor stores the unit price and balance,
 * pre-fills the default count and shows both amounts. onClick then checks the entered count
 * against the balance and passes only a count the balance covers to the listener.
 */
package com.qualelix.uxianservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.util.StringUtil2;

/**
 * 推送数量输入对话框：显示单价和账户余额，费用超出余额时不能确定。
 */
public class PushCountSelectDialog extends Dialog implements View.OnClickListener {

	public interface OnSureListener {
		void onSureClick(int count);
	}

	private EditText mEdit;
	private double mPushPrice;
	private double mAccountBalance;
	private OnSureListener mListener;

	public PushCountSelectDialog(Context context, double pushPrice, double accountBalance, int defaultCount, String label) {
		super(context);
		mPushPrice = pushPrice;
		mAccountBalance = accountBalance;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);
		((TextView) findViewById(R.id.input_dialog_title)).setText(label);
		mEdit = (EditText) findViewById(R.id.input_dialog_edit);
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Nine digits cap the value at 999,999,999, below Integer.MAX_VALUE, so parseInt cannot
		// overflow.
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		mEdit.setText(String.valueOf(defaultCount));
		// Puts the cursor after the pre-filled number so typing appends to it.
		mEdit.setSelection(mEdit.getText().length());
		TextView infoTv = (TextView) findViewById(R.id.input_dialog_info);
		infoTv.setVisibility(View.VISIBLE);
		// With "0" as the default, a zero price or balance shows as 0, and any other value shows
		// with two decimals, for example 0.5 as 0.50.
		infoTv.setText("每条 ￥" + StringUtil2.format("0", pushPrice) + "，账户余额 ￥" + StringUtil2.format("0", accountBalance));
		findViewById(R.id.input_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.input_dialog_sure).setOnClickListener(this);
	}

	public void setOnSureListener(OnSureListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.input_dialog_sure) {
			String text = mEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text) || Integer.parseInt(text) == 0) {
				Toast.makeText(getContext(), "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
			int count = Integer.parseInt(text);
			// Example: 10 pushes at 0.5 cost 5.0, which is refused against a balance of 4.0; a
			// cost equal to the balance is accepted. Refusals return without dismissing.
			if (count * mPushPrice > mAccountBalance) {
				Toast.makeText(getContext(), "账户余额不足", Toast.LENGTH_SHORT).show();
				return;
			}
			mListener.onSureClick(count);
		}
		dismiss();
	}
}
