/*
 * Forwards the apkFilePath extra of its own named broadcast action to ShowUpdateDialogActivity and
 * ignores other actions; NEW_TASK is set because a receiver's context is not an activity.
 */
package com.qualelix.uxianservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualelix.uxianservice.activity.ShowUpdateDialogActivity;

public class InstallNewAppBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.qualelix.uxianservice.service.InstallNewAppBroadCast")){
			String apkFilePath = intent.getStringExtra("apkFilePath");

			Intent mIntent = new Intent(context, ShowUpdateDialogActivity.class);
			mIntent.putExtra("apkFilePath", apkFilePath);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}

}
