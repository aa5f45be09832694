/*
 * Checks whether a named process appears in ActivityManager's list of running app processes.
 */
package com.gardarex.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 获取程序进程信息 
 *
 */
public class ProcessHelper {

	public static boolean isProcessRunning(Context ctx, String processName) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = am
				.getRunningAppProcesses();
		// Exact name match; the first hit returns true.
		for (ActivityManager.RunningAppProcessInfo app : apps) {
			if (app.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}


}
