/*
 * Crash reporting in two phases. uncaughtException writes each crash as a JSON file in the error
 * log directory, then hands the exception on to the handler that was the default when the
 * singleton was created. sendPreviousReportsToServer later posts every saved file and deletes each
 * one the server accepts. Files that fail to read or to send stay for a later call.
 */
package com.qualelix.uxianservice.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.dto.VACientErrorInfo;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.JsonParse;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_SendErrorMessageRequest;
import com.qualelix.uxianservice.message.ZZB_SendErrorMessageResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理：把崩溃信息存到应用目录，下次启动时发送给服务器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String SUFFIX = ".crash";
	private static ExceptionHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private ExceptionHandler() {
		// Captured before this handler can be installed, so the previous default still gets each
		// crash after the report is saved.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized ExceptionHandler getInstance() {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		VACientErrorInfo info = new VACientErrorInfo();
		info.mobileBrand = Build.BRAND;
		info.mobileModel = Build.MODEL;
		info.systemVersion = Build.VERSION.RELEASE;
		info.errorMessage = sw.toString();
		try {
			File dir = new File(UXConstant.UX_ERROR_LOG);
			dir.mkdirs();
			// Named by the current time in milliseconds, so each crash gets its own file, and the
			// .crash suffix marks it for sending.
			FileOutputStream fos = new FileOutputStream(new File(dir, System.currentTimeMillis() + SUFFIX));
			fos.write(JsonParse.getInstance().getJsonFromObject(info).getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			VALog.e(e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 发送之前保存的崩溃信息，发送成功后删除
	 */
	public void sendPreviousReportsToServer() {
		File[] files = new File(UXConstant.UX_ERROR_LOG).listFiles();
		// listFiles gives null when the directory is missing or unreadable.
		if (files == null) {
			return;
		}
		for (final File file : files) {
			if (!file.getName().endsWith(SUFFIX)) {
				continue;
			}
			ZZB_SendErrorMessageRequest request = new ZZB_SendErrorMessageRequest();
			try {
				byte[] data = new byte[(int) file.length()];
				FileInputStream fis = new FileInputStream(file);
				fis.read(data);
				fis.close();
				request.errorInfo = new String(data, "UTF-8");
			} catch (Exception e) {
				VALog.e(e);
				// An unreadable file is skipped and kept for the next call.
				continue;
			}
			// Bound to the main looper and to this one file, so only this upload's outcome decides
			// whether the file is deleted; any arg1 other than UX_OK keeps it.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.arg1 == UXResult.UX_OK) {
						file.delete();
					}
				}
			};
			CommonHttpClient.post(UXAplication.getInstance(), request, new VAAsyncHttpResponseHandler(handler, null,
					TaskType.TS_CLIENT_UPLOAD_ERROR_LOG, ZZB_SendErrorMessageResponse.class));
		}
	}
}
