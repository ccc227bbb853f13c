/*
 * Keeps the last shown toast in a static field so the next message cancels it first.
 */
package com.qualelix.uxianservice.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个Toast，新消息替换旧消息
 */
public class ToastUtils {

	private static Toast toast;

	public static void showMessage(Context context, String msg) {
		cancelCurrentToast();
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void cancelCurrentToast() {
		if (toast != null) {
			toast.cancel();
			// Cleared so a second cancel does nothing.
			toast = null;
		}
	}
}
