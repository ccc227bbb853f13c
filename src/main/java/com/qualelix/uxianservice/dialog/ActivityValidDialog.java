/*
 * Dialog that asks for a whole number of days and hands it to the listener on confirm. The
 * constructor fills the shared input layout and routes both buttons to onClick. There, the confirm
 * path validates before dismissing, and any other click just dismisses.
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
 * 活动有效天数输入对话框，确定时把天数交给 OnSureListener。
 */
public class ActivityValidDialog extends Dialog implements View.OnClickListener {

	public interface OnSureListener {
		void onSureClick(int days);
	}

	private EditText mEdit;
	private OnSureListener mListener;

	public ActivityValidDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);
		((TextView) findViewById(R.id.input_dialog_title)).setText("有效天数");
		mEdit = (EditText) findViewById(R.id.input_dialog_edit);
		mEdit.setHint("请输入天数");
		// Digits only, and the four-character limit keeps the value at most 9999, well inside int
		// range.
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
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
			// Empty text or a zero value such as "0000" shows a toast and returns without
			// dismissing, so the user can correct it.
			if (TextUtils.isEmpty(text) || Integer.parseInt(text) == 0) {
				Toast.makeText(getContext(), "请输入有效天数", Toast.LENGTH_SHORT).show();
				return;
			}
			mListener.onSureClick(Integer.parseInt(text));
		}
		dismiss();
	}
}
