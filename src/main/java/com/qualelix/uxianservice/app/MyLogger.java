/*
 * Singleton whose d and e forward straight to VALog, so both use its tag.
 */
package com.qualelix.uxianservice.app;

/**
 * 日志输出，交给VALog
 */
public class MyLogger {

	private static final MyLogger logger = new MyLogger();

	public static MyLogger xLog() {
		return logger;
	}

	public void d(String msg) {
		VALog.d(msg);
	}

	public void e(String msg) {
		VALog.e(msg);
	}
}
