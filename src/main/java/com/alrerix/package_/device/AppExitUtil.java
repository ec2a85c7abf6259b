/*
 * Ends the app: finishes the given activity if it is one, kills each reported process named after
 * the package or the package plus a colon suffix, then calls System.exit.
 * getRunningProcessIterator supplies the process list and returns null instead of an empty
 * iterator, hence the null check. Exceptions are printed and swallowed, so a failure leaves the
 * app running.
 */
package com.alrerix.package_.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppExitUtil {
	
	/**
	 * 退出App
	 */
	public static void exitApp(Context context) {
		try {
			ArrayList<Integer> pids = new ArrayList<Integer>();
			Iterator<RunningAppProcessInfo> iterator = getRunningProcessIterator(context);
			if (iterator != null) {
				String packageName = context.getPackageName();
				while (iterator.hasNext()) {
					RunningAppProcessInfo info = iterator.next();
					// The main process and named sub-processes such as "pkg:remote" are collected.
					if (info.processName.equals(packageName) || info.processName.startsWith(packageName + ":")) {
						pids.add(info.pid);
					}
				}
			}
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			// This process is killed last, so the others are not left running.
			Integer myPid = Process.myPid();
			// Because myPid is an Integer, remove matches by value rather than by index; the pid
			// is re-added at the end only if it was in the list.
			if (pids.remove(myPid)) {
				pids.add(myPid);
			}
			for (int pid : pids) {
				if (pid != 0) {
					Process.killProcess(pid);
				}
			}
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Iterator<RunningAppProcessInfo> getRunningProcessIterator(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> currentPids = mActivityManager.getRunningAppProcesses();
		Iterator<RunningAppProcessInfo> iter = null;
		// A null or empty process list yields null.
		if (currentPids != null && !currentPids.isEmpty()) {
			iter = currentPids.iterator();
		}
		return iter;
	}

}
