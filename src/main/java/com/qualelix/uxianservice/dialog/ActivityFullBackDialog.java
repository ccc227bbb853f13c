/*
 * Two-amount dialog that reuses the generic input layout by showing its second edit box. Both
 * fields take digits only, at most seven, so a parsed value is at most 9999999 and fits in an int.
 * Pressing sure with either field empty shows a toast and keeps the dialog open; with both filled
 * it passes the two ints to the listener and closes; cancel only closes.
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

/**
 * 满返条件输入对话框：输入“满”和“返”两个金额，确定时交给 OnSureListener。
 */
public class ActivityFullBackDialog extends Dialog implements View.OnClickListener {

	public interface OnSureListener {
		void onSureClick(int full, int back);
	}

	private EditText mFullEdit;
	private EditText mBackEdit;
	private OnSureListener mListener;

	public ActivityFullBackDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);
		((TextView) findViewById(R.id.input_dialog_title)).setText(title);
		mFullEdit = (EditText) findViewById(R.id.input_dialog_edit);
		mBackEdit = (EditText) findViewById(R.id.input_dialog_edit2);
		mBackEdit.setVisibility(View.VISIBLE);
		mFullEdit.setHint("满（元）");
		mBackEdit.setHint("返（元）");
		// The number class allows no sign or decimal point, so amounts are whole yuan.
		mFullEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mBackEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mFullEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		mBackEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		findViewById(R.id.input_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.input_dialog_sure).setOnClickListener(this);
	}

	public void setOnSureListener(OnSureListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.input_dialog_sure) {
			String full = mFullEdit.getText().toString().trim();
			String back = mBackEdit.getText().toString().trim();
			if (TextUtils.isEmpty(full) || TextUtils.isEmpty(back)) {
				Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// setOnSureListener must have been called before the user can press sure.
			mListener.onSureClick(Integer.parseInt(full), Integer.parseInt(back));
		}
		// Reached for cancel and for a sure with both fields filled; the empty case has already
		// returned.
		dismiss();
	}
}
