/*
 * Single-line text dialog whose title and hint come from the caller; confirm hands the trimmed
 * text to the listener and cancel only dismisses.
 */
package com.qualelix.uxianservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.qualelix.uxianservice.R;

/**
 * 单行文字输入对话框，确定时把输入内容交给 OnSureListener。
 */
public class EditDialog extends Dialog implements View.OnClickListener {

	public interface OnSureListener {
		void onSureClick(String content);
	}

	private EditText mEdit;
	private OnSureListener mListener;

	public EditDialog(Context context, String title, String hint) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);
		((TextView) findViewById(R.id.input_dialog_title)).setText(title);
		mEdit = (EditText) findViewById(R.id.input_dialog_edit);
		mEdit.setHint(hint);
		findViewById(R.id.input_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.input_dialog_sure).setOnClickListener(this);
	}

	public void setOnSureListener(OnSureListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.input_dialog_sure) {
			// Nothing is validated here: an empty or all-space entry arrives as an empty string.
			mListener.onSureClick(mEdit.getText().toString().trim());
		}
		// Reached by both buttons, so any click closes the dialog after the listener returns.
		dismiss();
	}
}
