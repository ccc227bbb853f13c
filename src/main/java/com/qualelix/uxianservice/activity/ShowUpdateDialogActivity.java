/*
 * Asks the user to confirm installing a downloaded update whose path arrives in the "apkFilePath"
 * intent extra. onCreate builds and shows a dialog. Confirming hands the file to the system
 * package installer only if the file exists and the package manager can parse it. Confirm, cancel
 * and the activity's Back handling each dismiss the dialog and call clickTitleBack.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.util.FileUtils;

import java.io.File;

public class ShowUpdateDialogActivity extends BaseActivity {
	
	AlertDialog alertInstallDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final String apkFilePath=getIntent().getStringExtra("apkFilePath");
		 alertInstallDialog=new AlertDialog.Builder(this)     
			.setTitle("有新版本")
			.setMessage("我们已经准备好为您升级了，请确认安装。")
			.setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
	   			 public void onClick(DialogInterface dialog, int which) {
	   				dialog.dismiss();
	   				// A missing or unparsable file is passed over silently: the dialog still
	   				// closes through clickTitleBack and nothing is installed.
	   				if (FileUtils.isFileExist(apkFilePath) && checkApkFile(apkFilePath)) {
						install(new File(apkFilePath));
					}
	   			 	clickTitleBack();
				}
	   		})
	   		.setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	 				clickTitleBack();
	            }
	   		}).create();
		 alertInstallDialog.setCancelable(true);
		 // Touches outside the dialog are ignored, while setCancelable(true) still lets the
		 // dialog's own Back key cancel it.
		 alertInstallDialog.setCanceledOnTouchOutside(false);
		 alertInstallDialog.show();
	}
	
    @Override
    public void onBackPressed() {
    	if (alertInstallDialog!=null) {
	    	alertInstallDialog.dismiss();
	    }
    	clickTitleBack();
    	
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result=false;
		if (event.getAction()==4) {
	    	result=true;
	    	if (alertInstallDialog!=null) {
		    	alertInstallDialog.dismiss();
		    }
	    	clickTitleBack();
	    }else {
	    	result= super.dispatchKeyEvent(event);
		}
		return result;
	}
	 
	public  void install(File apkFile) 
	{
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK starts the installer in a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Returns true only if getPackageArchiveInfo reads package info from the file; a null result
	 * or any exception gives false, and the exception is printed.
	 */
	public boolean checkApkFile(String apkFilePath) {
	       boolean result = false;
	       try {
	           PackageInfo pInfo = getPackageManager().getPackageArchiveInfo(apkFilePath,  
	                 PackageManager.GET_ACTIVITIES);  
	           result = (null != pInfo) ? true : false; 
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	       return result;
	   }
}
