/*
 * Process-wide register of activities. Callers add and remove them, look them up by class name, or
 * finish all at once. AppExit finishes them and then asks the system to kill the app's background
 * processes.
 */
package com.qualelix.uxianservice.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.qualelix.uxianservice.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理当前存活的activity
 */
public class VAAppManager {

	private static VAAppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized VAAppManager getAppManager() {
		if (instance == null) {
			instance = new VAAppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 按类名找到存活的activity，没有时返回null
	 */
	public BaseActivity getBaseActivityByName(String className) {
		// Walks from the oldest entry, so with two live instances of a class the older one is
		// returned.
		for (Activity activity : activityStack) {
			if (activity instanceof BaseActivity && activity.getClass().getName().equals(className)) {
				return (BaseActivity) activity;
			}
		}
		return null;
	}

	public void finishAllActivity() {
		// Iterates over a copy so changes to the stack while activities finish cannot break the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 关闭所有页面并结束应用进程
	 */
	public void AppExit(Context context, boolean isBackground) {
		finishAllActivity();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(context.getPackageName());
	}
}
