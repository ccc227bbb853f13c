/*
 * Builds a device identifier and a screen-size class. getDeviceID turns ANDROID_ID into a UUID
 * with the ID's hash as the high bits and ID_BASE as the low bits, so the same ID always yields
 * the same string. Without an ID, each call returns a fresh random UUID. isTablet is true for
 * large or larger screens.
 */
package com.qualelix.uxianservice.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {
	public static final long ID_BASE = 8761234L;

	public static String getDeviceID(Context currentContext) {
		String id = Settings.Secure.getString(currentContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = getUUID();
		} else {
			UUID uuid = new UUID(id.hashCode(), ID_BASE);	
			id = uuid.toString();
		}
		return id;
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
