/*
 * Opens app screens when the user taps a JPush notification. onReceive acts only on the
 * notification-opened action and passes the extras to processCustomMessage, which reads the JSON
 * in the EXTRA_EXTRA field to choose the target screen. The notification-received action is
 * accepted but does nothing.
 */
package com.qualelix.uxianservice.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.qualelix.uxianservice.activity.MainActivity;
import com.qualelix.uxianservice.activity.WelcomeActivity;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.util.UXConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	private NotificationManager nm;
	private final String UXIAN_PACKAGE = "com.qualelix.uxianservice";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
            nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { // when press the notification will excute
			processCustomMessage(context, bundle);
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		if (bundle != null) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Null, empty or whitespace-only extras open WelcomeActivity; for example, an extra of
			// "  " trims to empty.
			if (extra == null || TextUtils.isEmpty(extra.trim())) {
				Intent mIntent = new Intent(context, WelcomeActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else {
				int type = 0;
				String android_type = "";
				try {
					// A parse error leaves type at 0, and a missing type key also gives 0 from
					// optInt, so such messages match no branch unless NOTIFICATIONS_TASK is 0.
					JSONObject object = new JSONObject(extra);
					type = object.optInt("type");
					android_type = object.optString("value");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (type == UXConstant.NOTIFICATIONS_TASK) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("fromJpush", true);
					intent.putExtra("type", type);
					// The type travels both as an intent extra and in a static UXAplication field.
					UXAplication.fromJpushType = type;
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}
	}

}
