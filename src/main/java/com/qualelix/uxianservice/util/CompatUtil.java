/*
 * Sets a view background across API levels.
 */
package com.qualelix.uxianservice.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class CompatUtil {

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (hasJellyBean()) {
			// setBackground exists from API 16 (Jelly Bean); older devices take the deprecated
			// setBackgroundDrawable.
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
