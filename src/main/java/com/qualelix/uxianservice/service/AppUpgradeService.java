/*
 * Downloads an upgrade APK in the background and asks the user to install it. onStartCommand
 * stores the URL and release notes from the start intent and starts AppUpgradeThread, which
 * chooses the target folder and file and hands them to DownloadUtils with downloadListener. When
 * the download ends, the listener checks the file and posts DOWNLOAD_SUCCESS or DOWNLOAD_FAIL to
 * mHandler, which either shows an install dialog or just stops the service. mDownloadUrl, content
 * and destFile are shared across these steps and must be set before the handler reads them.
 */
package com.qualelix.uxianservice.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.util.DownloadUtils;
import com.qualelix.uxianservice.util.FileUtils;
import com.qualelix.uxianservice.util.UXConstant;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

public class AppUpgradeService extends Service {
	
	public final static int APP_VERSION_LATEST	= 0;	//应用程序已经是最新版本
	public final static int APP_VERSION_OLDER	= 1;	//	应用程序不是最新版本

	private String mDownloadUrl 				= null;
	private String content 						= null;
	private File destDir 						= null;
	private File destFile 						= null;
	private static final int DOWNLOAD_FAIL 		= -1;
	private static final int DOWNLOAD_SUCCESS 	= 0;
	
	/**
	 * The no-argument Handler binds to the main thread that creates the service, so results posted
	 * from the download thread are handled where the dialog can be shown.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				Log.d("appUpgradeService", "DOWNLOAD_SUCCESS");
				WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// A service has no activity, so the dialog uses the application context and the
				// system-alert window type set below.
				AlertDialog alertInstallDialog = new AlertDialog.Builder(getApplicationContext())
						.setTitle("有新版本")
						.setMessage("已经准备好为您升级了，请确认安装。\n" + content )
						.setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Existence and signature are checked again when the user
									// confirms; if either check fails, the click only closes the
									// dialog.
									if (FileUtils.isFileExist(destFile.getAbsolutePath()) && checkApkFile(destFile.getAbsolutePath())) {
										install(new File(destFile.getAbsolutePath()));
									}
								}})
						.setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}}).create();
				alertInstallDialog.setCancelable(true);
				alertInstallDialog.setCanceledOnTouchOutside(false);
				alertInstallDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertInstallDialog.show();
	
				// The service stops as soon as the dialog is shown; the dialog stays up, and its
				// confirm button still reads destFile from this instance.
				stopSelf();
				break;

			case DOWNLOAD_FAIL:
				Log.d("appUpgradeService", "DOWNLOAD_FAIL");
				stopSelf();
				break;
			}
		}
	};
	
	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		
		@Override
		public void downloading(int progress) {
		}
		
		@Override
		public void downloaded() {
			// Success needs a regular file that passes checkApkFile, so an unreadable archive or
			// one from another package or signer is reported as DOWNLOAD_FAIL.
			if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getAbsolutePath())) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};
	
	public void install(File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed to start an activity from a service, and the APK MIME type sends the
		// file Uri to the package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start that carries downloadUrl launches a new thread and overwrites the shared URL
		// and notes fields.
		if (intent != null && intent.hasExtra("downloadUrl")) {
			mDownloadUrl = intent.getStringExtra("downloadUrl");
			content  = intent.getStringExtra("content");
			new AppUpgradeThread().start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns true only when the archive parses, names this app's package, and has a non-empty
	 * signature array equal element by element to the installed app's; any exception gives false.
	 */
	public boolean checkApkFile(String apkFilePath){
		boolean result = false;
		
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if(pInfo == null) return false;
			if (!getPackageName().equals(pInfo.packageName)) return false;
			PackageInfo selfInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (pInfo.signatures == null || pInfo.signatures.length == 0
					|| selfInfo.signatures == null
					|| !Arrays.equals(pInfo.signatures, selfInfo.signatures)) {
				return false;
			}
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	
	class AppUpgradeThread extends Thread{
		@Override
		public void run() {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				rootPath = Environment.getExternalStorageDirectory().getPath();
			}
			if (!FileUtils.isFileExist(rootPath + UXConstant.MDOWNLOADPATH)) {
				FileUtils.makeDirs(rootPath + UXConstant.MDOWNLOADPATH);
			}
			destDir = new File(rootPath + UXConstant.MDOWNLOADPATH);
			if (!destDir.exists()) {
				destDir.mkdirs();
			} 
			
			try {
				// After a 300 ms pause the folder is tested again; if it still cannot be created,
				// the file goes directly under rootPath.
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (!destDir.exists()) {
				if (!destDir.mkdirs()) {
					destFile = new File(rootPath + "/ " + URLEncoder.encode(mDownloadUrl));
				} else {
					destFile = new File(destDir.getPath() + "/ " + URLEncoder.encode(mDownloadUrl));
				}
			} else {
				destFile = new File(destDir.getPath() + "/ " + URLEncoder.encode(mDownloadUrl));
			} 
	
			try {
				if (destFile != null) {
					DownloadUtils.download(mDownloadUrl, destFile, false, downloadListener);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_FAIL;
					mHandler.sendMessage(msg);
					Log.w("destFile", "destFile is null");
				}
			} catch (Exception e) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_FAIL;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	private String rootPath = "/sdcard";

}
