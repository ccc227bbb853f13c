/*
 * Static formatters; each call builds a fresh formatter, so no formatter instance is shared
 * between calls.
 */
package com.qualelix.uxianservice.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 金额与时间的格式化
 */
public class StringUtil2 {

	/**
	 * 金额保留两位小数；为0时返回dflt（dflt为空时仍给出0.00）
	 */
	public static String format(String dflt, double v) {
		if (v == 0 && dflt != null && dflt.length() > 0) {
			return dflt;
		}
		// Example: 12.5 gives "12.50", and 0 with "0" as dflt gives "0".
		return new DecimalFormat("0.00").format(v);
	}

	/**
	 * 去掉多余的0，如 12.50 为 12.5
	 */
	public static String formatDouble(double v) {
		// With this pattern, 3.0 gives "3".
		return new DecimalFormat("0.##").format(v);
	}

	/**
	 * time 为服务器给出的秒数
	 */
	public static String DateFormat(long time, String pattern) {
		// Seconds times 1000 gives milliseconds; the default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(new Date(time * 1000));
	}
}
