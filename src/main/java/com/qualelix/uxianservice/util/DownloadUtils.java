/*
 * Blocking HTTP download into a file on the caller's thread. It reports whole-percent progress and
 * completion to the listener and returns the bytes written.
 */
package com.qualelix.uxianservice.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在调用线程中下载文件，并报告进度
 */
public class DownloadUtils {

	public interface DownloadListener {
		void downloading(int progress);

		void downloaded();
	}

	/**
	 * append 为 true 时续写到已有文件之后
	 */
	public static long download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		// Any status other than 200 throws before the file is opened, so dest is left untouched.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("download failed: " + conn.getResponseCode());
		}
		long total = conn.getContentLength();
		long count = 0;
		int progress = -1;
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(dest, append);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				count += len;
				// Reports only when the percentage changes: with 10,000 bytes expected, a first
				// read of 4,096 bytes gives 40. An unknown length (-1) gives no progress calls.
				if (total > 0 && (int) (count * 100 / total) != progress) {
					progress = (int) (count * 100 / total);
					listener.downloading(progress);
				}
			}
		} finally {
			os.close();
			is.close();
			conn.disconnect();
		}
		listener.downloaded();
		return count;
	}
}
