/*
 * Returns 0 when no network is connected, otherwise the ConnectivityManager type plus one: mobile
 * (TYPE_MOBILE 0) gives 1 and Wi-Fi (TYPE_WIFI 1) gives 2.
 */
package com.qualelix.uxianservice.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0 无网络，否则为网络类型加一
 */
public class NetworkUtils {

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() + 1;
	}
}
