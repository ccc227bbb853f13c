/*
 * Startup screen that prepares the storage folder, sets the service URL and routes the user. With
 * a network it sends saved exception reports and then picks a screen. A first launch goes to
 * login. A later launch with a saved cookie restores the cookie and employee ID into the
 * application cache, then opens MainActivity if a shop is saved and the shop list otherwise. A
 * later launch without a cookie goes to login.
 */
package com.qualelix.uxianservice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.util.ExceptionHandler;
import com.qualelix.uxianservice.util.UXHelper;

import java.io.File;

/**
 * @Description: 启动画面页面
 */
public class WelcomeActivity extends BaseActivity {
	public ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		File dir = new File("/sdcard/uxianservice/");
		
		String state = Environment.getExternalStorageState();
		// The folder is created only when external storage is mounted; otherwise startup continues
		// without it.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (!dir.exists())
				dir.mkdirs();
		} 
		
		String serviceUrl="https://service.example"+"/VAmsg.aspx";
		UXAplication.setServiceUrl(serviceUrl);
		
		if (UXHelper.checkNet(this)) {
			ExceptionHandler.getInstance().sendPreviousReportsToServer();// 发送异常信息
			doBackgroundTask();
		}
		else {
			showNoNetDialog();
		}

	}

	private void doBackgroundTask() {
		SharedPreferences sp = getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
		SharedPreferences sPreferences=getSharedPreferences("isFirstInstall", MODE_PRIVATE);
		// The flag defaults to false, so a fresh install goes to login once and is then marked
		// true; the cookie path applies only from the next launch.
		if (!sPreferences.getBoolean("isFirstInstall", false)) {
			startSampleActivity(LoginActivity.class);
			
			SharedPreferences.Editor editor=sPreferences.edit();
			editor.putBoolean("isFirstInstall", true);
			editor.commit();
			finish();
		}else {
			if (!TextUtils.isEmpty(sp.getString("cookie", ""))) {
				UXAplication.getInstance().mCacheData.setCookie(sp.getString("cookie", ""));
				UXAplication.getInstance().mCacheData
						.setEmployeeId(sp.getInt("employeeId", 0));
				notUpdate(sp);
			}
			else {
				startSampleActivity(LoginActivity.class);
				finish();
			}
		}
	}
	
	
	private void notUpdate(SharedPreferences sp) {
		// A shopId above 0 means a shop was chosen; 0 is the default when none is saved, which
		// sends the user to the shop list.
		if (sp.getInt("shopId", 0) > 0) {		
			UXAplication.getInstance().mCacheData.setShopId(sp.getInt("shopId", 0));
			UXAplication.getInstance().mCacheData.setCityId(sp.getInt("cityId", 0));
			Bundle bundle=new Bundle();
			bundle.putInt("flag", 1);
			startBundleActivity(MainActivity.class, "flag", bundle);
		}
		else {
			Bundle bundle=new Bundle();
			bundle.putBoolean("formWelcome", true);
			startBundleActivity(ShopListActivity.class, "formWelcome", bundle);
		}
		finish();
	}

}
