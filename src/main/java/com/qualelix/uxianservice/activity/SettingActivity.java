/*
 * A settings screen for the current shop. It shows the default printer and copy count from the
 * local database and the "employeeShop" preferences, and lets the user manage printers, change the
 * copy count, flip the picture switch, log out, open evaluations after a server permission check,
 * and check for an app update. Server replies and download progress all arrive as messages on one
 * Handler, keyed by what, with a status or a percentage in arg1. An update check fills
 * updateInfoResponse, destDir and destFile, which the update dialog, the download thread, the
 * download listener and install then share.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.PrintInfo;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.UXQueryUpdateInfoResponse;
import com.qualelix.uxianservice.message.UXQueryUpdateInfoResqeust;
import com.qualelix.uxianservice.message.ZZBClientShopPreorderListRequest;
import com.qualelix.uxianservice.message.ZZBClientShopPreorderListResponse;
import com.qualelix.uxianservice.util.DownloadUtils;
import com.qualelix.uxianservice.util.FileUtils;
import com.qualelix.uxianservice.util.UXConstant;
import com.qualelix.uxianservice.util.UXHelper;
import com.qualelix.uxianservice.util.VAAppManager;
import com.qualelix.uxianservice.view.CheckSwitchButton;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Each clickable row is routed through onClick, and requests and downloads report back only
 * through msgHander.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * getView sets these when the download dialog is built, and DOWNLOAD_LOADING writes the
	 * percentage into them.
	 */
	private ProgressBar progressBar;
	private TextView progressTextView;
	// 下载中
	private static final int DOWNLOAD_LOADING = 1;

	// 下载完成
	private static final int DOWNLOAD_SUCCESS = 10;

	// 下载失败
	private static final int DOWNLOAD_FAIL = -1;

	/**
	 * A fallback root for the download folder, replaced by the external storage path when storage
	 * is mounted at the time an update answer arrives.
	 */
	private String rootPath = "/sdcard";
	/**
	 * destDir is set when an update answer arrives; UpdateRunnable chooses destFile, which the
	 * download thread, the listener and install then use.
	 */
	private File destDir = null;
	private File destFile = null;

	/**
	 * Replaced on each successful check, then read by the dialogs, the download thread and
	 * install.
	 */
	private UXQueryUpdateInfoResponse updateInfoResponse;
	
	private TextView checkNewVersion;
	private Button logoutCurrentDeviceBtn;
	
	private TextView managePrintTv;
	
	private TextView currentDeviceTv;
	
	private TextView defaultPrintNumTv;
	private TextView defaultPrintName;
	
	private CheckSwitchButton isWifiLoadPic;
	private boolean isHasAuthory; // 是否有权限
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting);

		init();
	}
	/**
	 * Set once a forced-update dialog is shown, so that a later back press ends the process
	 * instead of taking the normal exit path.
	 */
	private boolean isClickForceUpdateBack=false;
	@Override
	public void onBackPressed() {
		
		// Sets UXAplication.isFirstIntoList, calls finishAllActivity on the app manager, then
		// kills this process.
		if(isClickForceUpdateBack){
			UXAplication.isFirstIntoList = true;
			VAAppManager.getAppManager().finishAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			exitApp();
		}
	}
	private void init() {
		// All settings on this screen (copy count, picture switch, phone number, login cookie) are
		// kept in these private preferences.
		final SharedPreferences sp = getSharedPreferences("employeeShop", MODE_PRIVATE);
		managePrintTv = (TextView) findViewById(R.id.manage_print);
		defaultPrintNumTv = (TextView) findViewById(R.id.default_print_num);
		logoutCurrentDeviceBtn = (Button) findViewById(R.id.logout_current_device);
		currentDeviceTv = (TextView) findViewById(R.id.current_device);
		checkNewVersion = (TextView) findViewById(R.id.update_version);
		defaultPrintName=(TextView)findViewById(R.id.default_print_name);
		isWifiLoadPic=(CheckSwitchButton)findViewById(R.id.iswifi);
		findViewById(R.id.evaluation_detail).setOnClickListener(this);
		// The switch shows the inverse of the stored flag: a stored true, which is the default,
		// leaves it unchecked. The listener below writes the inverse back, so the two stay in
		// step.
		isWifiLoadPic.setChecked(!sp.getBoolean("isWifiloadPic", true));
		DBHelper dbHelper=new DBHelper(SettingActivity.this);
		// Printers are stored per shop id. The printer marked default is shown, else the first
		// one: for [A, B marked default] the label reads B, and for [A, B] with none marked it
		// reads A. With no printers the label keeps its layout text.
		List<PrintInfo> InfoList=dbHelper.select(UXAplication.getInstance().mCacheData.getShopId()+"");
		if(InfoList!=null&&InfoList.size()>0){
			String printName=null;
			for(PrintInfo info:InfoList){
				if(info.isDefault()){
					printName=info.getPrintName();
					break;
				}
			}
			if(printName==null){
				 printName=InfoList.get(0).getPrintName();
			}
			defaultPrintName.setText(printName+"");
		}
		// The copy count is stored as a string and reads "1" when it was never set.
		defaultPrintNumTv.setText(sp.getString("printNum", "1")+"份");
		((TextView) findViewById(R.id.current_version)).setText("当前版本号：V"+UXHelper.getVerName(this));
		currentDeviceTv.setText("当前设备：" + sp.getString("phoneNumber", ""));
		findViewById(R.id.manage_print_rl).setOnClickListener(this);
		managePrintTv.setOnClickListener(this);
		findViewById(R.id.print_num_rl).setOnClickListener(this);
		findViewById(R.id.default_print_num).setOnClickListener(this);
		findViewById(R.id.logout_current_device).setOnClickListener(this);
		findViewById(R.id.update_version).setOnClickListener(this);
		isWifiLoadPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor=sp.edit();
				editor.putBoolean("isWifiloadPic", !isWifiLoadPic.isChecked());
				editor.commit();
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manage_print_rl:
			case R.id.manage_print:
				startSampleActivity(ManagePrintActivity.class);
				break;
			case R.id.print_num_rl:
			case R.id.default_print_num:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The stored count becomes the preselected index, so "1" selects item 0 and "3"
				// selects item 2. The string must parse as an integer, or Integer.valueOf throws.
				int printNum = Integer.valueOf(getSharedPreferences("employeeShop", MODE_PRIVATE).getString("printNum", "1"));
				builder.setSingleChoiceItems(getResources().getStringArray(R.array.default_print_num_select), printNum - 1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The chosen array entry itself is saved, which is what the parse above
						// reads the next time the dialog opens.
						String num = getResources().getStringArray(R.array.default_print_num_select)[which];
						defaultPrintNumTv.setText("("+num+"份)");
						SharedPreferences sp = getSharedPreferences("employeeShop", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("printNum", num);
						editor.commit();
					}
				});
				builder.create().show();
				break;
			case R.id.evaluation_detail:
				requestAuthority();
				break;
			case R.id.update_version:
				requestQueryUpdateInfoResqeust();
				break;
			case R.id.logout_current_device:
				new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出登录？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Logout blanks the saved cookie, removes this activity from the app
						// manager, opens the login screen and sets mainTag to 1 before finishing.
						VAAppManager.getAppManager().removeActivity(SettingActivity.this);
						SharedPreferences employeeShopSp = getSharedPreferences("employeeShop", MODE_PRIVATE);
						SharedPreferences.Editor employeeShopEditor = employeeShopSp.edit();
						employeeShopEditor.putString("cookie", "");
						employeeShopEditor.commit();
						startSampleActivity(LoginActivity.class);
						UXAplication.mainTag = 1;
						finish();
					}
				}).create().show();
				break;
		}
	}
	private void goEvaluationActivity() {
		Intent intent = new Intent(SettingActivity.this, UserEvaluationActivity.class);
		// REORDER_TO_FRONT brings an existing evaluation screen forward instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	/**
	 * It is created while the activity is constructed, so it handles messages on the main thread;
	 * the dialogs and view updates below rely on that.
	 */
	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first hides the wait indicator and reacts to the shared failure
			// statuses in arg1 (no network, missing cookie, shop not authorized) before the
			// per-task handling.
			hideProgressBar();
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			}else  if(msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE){
				noAuthorizeHandler();
			}
			// what names the task: a TaskType constant for a server reply, or one of the DOWNLOAD_
			// codes for the upgrade download.
			switch (msg.what) {
				// UX_OK means the server answered. A missing response or an empty update URL ends
				// the check quietly, with no toast shown.
				case TaskType.TS_CLIENT_QUERY_UPDATEINFO_REQUEST:
					if (msg.arg1 == UXResult.UX_OK) {
						updateInfoResponse = null;
						updateInfoResponse = (UXQueryUpdateInfoResponse) msg.obj;
						if(updateInfoResponse == null || TextUtils.isEmpty(updateInfoResponse.getLatestUpdateUrl())){
							return;
						}
						boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
						//判断sd卡是否存在
						if (sdCardExist) {
							rootPath = Environment.getExternalStorageDirectory().getPath();
						}
						//创建缓存目录
						destDir = new File(rootPath + UXConstant.MDOWNLOADPATH);
						// UpdateRunnable checks destDir.exists() again and falls back to rootPath
						// when the folder is absent.
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						// rootPath and destDir are set before posting, because UpdateRunnable
						// reads both when it runs 300 ms later on this same thread.
						msgHander.postDelayed(new UpdateRunnable(), 300);
					}
					break;
				case DOWNLOAD_FAIL:
					Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_fail, Toast.LENGTH_SHORT).show();
					if (alertDownLoadDialog != null) {
						alertDownLoadDialog.dismiss();
					}
					break;
				case DOWNLOAD_LOADING:
					// For download codes, arg1 carries the percentage sent by the listener.
					progressTextView.setText("已下载 " + msg.arg1 + "%");
					progressBar.setProgress(msg.arg1);
					break;
				case DOWNLOAD_SUCCESS:
					Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_sucess, Toast.LENGTH_SHORT).show();
					if (alertDownLoadDialog != null) {
						alertDownLoadDialog.dismiss();
					}
					Log.e(" case DOWNLOAD_SUCCESS:", " case DOWNLOAD_SUCCESS:");
					// install checks the file again before it launches the installer.
					install(destFile);
					break;
				// A missing interface authority is the one status shown as a missing permission;
				// any other failure is reported as a network or server error.
				case TaskType.TS_CLIENT_SHOP_PREORDER_LIST:// 权限检测结果
					if(msg.arg1 == UXResult.UX_OK){
						isHasAuthory = true;
						goEvaluationActivity();
					}else{
						if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
							Toast.makeText(getApplicationContext(), "您没有权限", Toast.LENGTH_SHORT).show();
							isHasAuthory = false;
						} else {
							Toast.makeText(getApplicationContext(), "网络或服务器异常!", Toast.LENGTH_SHORT).show();
							isHasAuthory = false;
						}
					}
					break;
			}
		}
	};
	
	private void requestAuthority(){
		ZZBClientShopPreorderListRequest request = new ZZBClientShopPreorderListRequest();
		// This asks for the first page of preorders for the shop. Only the reply's status matters
		// here, since it decides whether the evaluation screen opens.
		request.shopId = UXAplication.getInstance().mCacheData.getShopId();// 门店ID
		request.pageIndex = 1;
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_CLIENT_SHOP_PREORDER_LIST, ZZBClientShopPreorderListResponse.class);
		CommonHttpClient.post(this, request, handler);
		showProgressBar("检测权限中,请稍候～");
		// The flag is reset when the request is sent and set again only by the result of this
		// request.
		isHasAuthory = false;
	}
	
	private void requestQueryUpdateInfoResqeust() {
		UXQueryUpdateInfoResqeust reqMsg = new UXQueryUpdateInfoResqeust();
		// The reply comes back to msgHander with this task type in what, the status in arg1 and
		// the parsed response in obj.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_CLIENT_QUERY_UPDATEINFO_REQUEST, UXQueryUpdateInfoResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
		showProgressBar("检测中,请稍候～");
	}
	/*************************** 版本升级 ************************/
	private class UpdateRunnable implements Runnable {
		/**
		 * Picks the download file, compares versions and shows one of three dialogs: a forced
		 * download, an install of an already verified file, or an optional download. When the
		 * server build is not newer, it deletes any cached package and reports that the app is
		 * current.
		 */
		@Override
		public void run() {
			//定义下载apk存放路径和名称
			if (!TextUtils.isEmpty(updateInfoResponse.getLatestUpdateUrl())) {
				if (destDir.exists()) {
					// The file name is a space followed by the URL-encoded update URL. The same
					// URL therefore always maps to the same file, so a finished download is found
					// again on a later check.
					destFile = new File(destDir.getPath() + "/ " + URLEncoder.encode(updateInfoResponse.getLatestUpdateUrl()));
				} else {
					destFile = new File(rootPath + "/ " + URLEncoder.encode(updateInfoResponse.getLatestUpdateUrl()));
				}
			}
			String currentVesion;
			String lasetVesion;
			if (TextUtils.isEmpty(UXHelper.getVerName(getApplicationContext()))) {
				currentVesion = "0.0";
			} else {
				currentVesion = UXHelper.getVerName(getApplicationContext());
			}
			if (TextUtils.isEmpty(updateInfoResponse.latestBuild)) {
				lasetVesion = "0.0";
			} else {
				lasetVesion = updateInfoResponse.latestBuild;
			}
			// Versions are compared part by part, numerically: "1.10" is newer than "1.9". An empty
			// local or remote version falls back to "0.0" first.
			if (UXHelper.compareVersion(lasetVesion, currentVesion) > 0) {
				AlertDialog alertDialog;
				/**
				 * 强制升级
				 */
				if (updateInfoResponse.isForceUpdate()) {
					//强制升级
					alertDialog = new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.check_new_version).setMessage("已经准备好为您升级了，请确认安装。\n" + updateInfoResponse.getLatestUpdateDescription().replace("|", "\n")).setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new AppUpgradeThread().start();
							showProgressDialog();
						}
					}).create();
					// Back and outside touches cannot close this dialog, and it has no cancel
					// button; the flag set after it makes a later back press end the process.
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					isClickForceUpdateBack=true;
				} else if (FileUtils.isFileExist(destDir.getPath() + "/ " + URLEncoder.encode(updateInfoResponse.getLatestUpdateUrl())) && destFile != null && checkApkFile(destFile.getAbsolutePath())) {
					AlertDialog alertInstallDialog = new AlertDialog.Builder(SettingActivity.this).setTitle("有新版本").setMessage("已经准备好为您升级了，请确认安装。\n" + updateInfoResponse.getLatestUpdateDescription().replace("|", "\n")).setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							install(destFile);
						}
					}).setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
						
					}).create();
					alertInstallDialog.setCancelable(true);
					alertInstallDialog.setCanceledOnTouchOutside(false);
					alertInstallDialog.show();
				} else {
					alertDialog = new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.check_new_version).setMessage("已经准备好为您升级了，请确认安装。\n" + updateInfoResponse.getLatestUpdateDescription().replace("|", "\n")).setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The thread starts before the progress dialog exists, but its
							// messages are handled on this main thread only after this click
							// returns, by which time getView has set the progress views.
							new AppUpgradeThread().start();
							showProgressDialog();
						}
					}).setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
						
					}).create();
					alertDialog.setCancelable(true);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				}
			} else {
				// When the server build is not newer, any leftover package for this URL is
				// removed.
				if (FileUtils.isFileExist(destDir.getPath() + "/ " + URLEncoder.encode(updateInfoResponse.getLatestUpdateUrl()))) {
					FileUtils.deleteFile(destDir.getPath() + "/ " + URLEncoder.encode(updateInfoResponse.getLatestUpdateUrl()));
				}
				Toast.makeText(SettingActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Runs off the main thread and reports only through msgHander messages, which the handler
	 * turns into UI updates.
	 */
	class AppUpgradeThread extends Thread {
		@Override
		public void run() {
			// With no mounted external storage, it returns without sending any message.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				//判断下载文件是否存在
				if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getAbsolutePath())) {
					Message msg = msgHander.obtainMessage();
					msg.what = DOWNLOAD_SUCCESS;
					msgHander.sendMessage(msg);
				} else {
					try {
						if (!TextUtils.isEmpty(updateInfoResponse.getLatestUpdateUrl())) {
							// Progress and completion arrive through downloadListener; an
							// exception thrown here is caught below.
							DownloadUtils.download(updateInfoResponse.getLatestUpdateUrl(), destFile, false, downloadListener);
						}
					} catch (Exception e) {
						// DOWNLOAD_FAIL closes the progress dialog and shows a toast.
						Message msg = msgHander.obtainMessage();
						msg.what = DOWNLOAD_FAIL;
						msgHander.sendMessage(msg);
						e.printStackTrace();
					}
				}
			} else {
				return;
			}
		}
	}
	
	AlertDialog alertDownLoadDialog;
	
	/**
	 * As a side effect it stores the progress views in fields, so DOWNLOAD_LOADING can update them
	 * later.
	 */
	private View getView() {
		View view = getLayoutInflater().inflate(R.layout.activity_update_version, null);
		this.progressTextView = (TextView) view.findViewById(R.id.progress);
		this.progressBar = (ProgressBar) view.findViewById(R.id.upgrade_progressbar);
		return view;
		
	}
	
	public void showProgressDialog() {
		// It cannot be cancelled, so it stays open until the handler dismisses it on success or
		// failure.
		alertDownLoadDialog = new AlertDialog.Builder(this).setTitle("正在下载").setView(getView()).create();
		alertDownLoadDialog.setCancelable(false);
		alertDownLoadDialog.setCanceledOnTouchOutside(false);
		alertDownLoadDialog.show();
	}
	
	
	public void install(File apkFile) {
		// Launches the system package installer with a file URI, and does nothing unless the file
		// passes checkApkFile.
		if (apkFile != null && checkApkFile(apkFile.getAbsolutePath())) {
			Uri uri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			Log.e("install", "install---");
			startActivity(intent);
			// For a forced update, AppExit is called with true right after the installer is
			// started.
			if (updateInfoResponse != null && updateInfoResponse.isForceUpdate()) {
				//强制更新
				VAAppManager.getAppManager().AppExit(getApplicationContext(), true);
			}
		}
	}
	
	/**
	 * DownloadUtils calls these, and each callback only posts a message, leaving all view work to
	 * msgHander.
	 */
	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		@Override
		public void downloading(int progress) {
			Log.e("downloading", "downloading==" + progress + "%");
			Message msg = msgHander.obtainMessage();
			msg.what = DOWNLOAD_LOADING;
			msg.arg1 = progress;
			msgHander.sendMessage(msg);
		}
		
		@Override
		public void downloaded() {
			Log.e("downloaded", "destFile.getPath()   -------" + destFile.getPath());
			// A download that does not pass the package and signature check is reported as failed,
			// which closes the progress dialog.
			if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getAbsolutePath())) {
				Message msg = msgHander.obtainMessage();
				msg.what = DOWNLOAD_SUCCESS;
				msgHander.sendMessage(msg);
			} else {
				msgHander.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};
	
	//检查apk文件完整性
	public boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			// getPackageArchiveInfo reads the file without installing it and returns null for a
			// file it cannot parse as a package; any exception also gives false.
			PackageInfo pInfo = getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (pInfo == null) {
				result = false;
			} else {
				result = isSignedLikeCurrentApp(pInfo);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	private boolean isSignedLikeCurrentApp(PackageInfo archiveInfo) throws PackageManager.NameNotFoundException {
		// Archives for another package, or without signatures, are rejected before the app's own
		// signatures are read.
		if (!getPackageName().equals(archiveInfo.packageName) || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		PackageInfo selfInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals requires the same signatures in the same order, compared element by
		// element.
		return selfInfo.signatures != null && Arrays.equals(selfInfo.signatures, archiveInfo.signatures);
	}
}
