/*
 * Wraps android.util.Log with one fixed tag; i accepts any object and prints null as the text
 * null.
 */
package com.qualelix.uxianservice.app;

import android.util.Log;

/**
 * 日志输出
 */
public class VALog {

	private static final String TAG = "uxianservice";

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e) {
		// Logs the exception's string together with its stack trace.
		Log.e(TAG, e.toString(), e);
	}
}
