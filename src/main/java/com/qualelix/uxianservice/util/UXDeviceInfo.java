/*
 * Produces a device ID string, a UUID derived from the Android secure ID, or a random one when
 * that ID is null.
 */
package com.qualelix.uxianservice.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class UXDeviceInfo {

	public static final long ID_BASE = 8761234L;
	
	public static String getDeviceID(Context cur_context) {
		String result = Settings.Secure.getString(cur_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (result == null) {
			// The fallback is new on each call, so it is not stable.
			result = getUUID();
		} else {
			// The ID's hash fills the high 64 bits and ID_BASE the low bits, so the same ID always
			// maps to the same UUID.
			UUID uuid = new UUID(result.hashCode(), ID_BASE);
			result = uuid.toString();
		}
		return result;
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
