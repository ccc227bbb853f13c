/*
 * Untitled dialog showing a message over the loading layout; it starts non-cancellable, and
 * setCanCancel can change that later.
 */
package com.qualelix.uxianservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.qualelix.uxianservice.R;

/**
 * 加载中对话框：转圈加提示文字，默认不可取消。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.loading_dialog_message)).setText(message);
		setCanCancel(false);
	}

	/**
	 * Sets back-key and outside-touch cancelling together so the two never disagree.
	 */
	public void setCanCancel(boolean canCancel) {
		setCancelable(canCancel);
		setCanceledOnTouchOutside(canCancel);
	}
}
