/*
 * Network availability check against the application context, via UXHelper.checkNet.
 */
package com.qualelix.uxianservice.util;

import com.qualelix.uxianservice.app.UXAplication;

public class EnvironmentCheckUtils {

	public static boolean isNetworkAvailable() {
		return UXHelper.checkNet(UXAplication.getInstance());
	}
}
