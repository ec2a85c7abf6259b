/*
 * Process helpers built mostly on ActivityManager's running-process list. They look up this
 * process's name by its pid, read a parent pid through reflection on android.os.Process, and shut
 * down the processes whose names belong to this package. getRunningAppProcesses returns null
 * rather than an empty iterator when the list is missing or empty, and both callers check for that
 * null.
 */
package com.alrerix.uc.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessUtil {
    /**
     * 通过Context，获取当前 进程名
     * 如果有内部进程名称则是 包名:内部进程名称;
     * 如果没有 则 直接是 包名
     */
    public static String getCurrentProcessName(Context context) {
        // Stays null when the process list is unavailable or no entry carries this pid.
        String currentProcName = null;
        Iterator<ActivityManager.RunningAppProcessInfo> procIterator = getRunningAppProcesses(context);


        if (procIterator != null) {
            int pid = android.os.Process.myPid();
            while (procIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo procInfo = procIterator.next();
                if (procInfo.pid == pid) {
                    currentProcName = procInfo.processName;
                    break;
                }
            }
        }
        return currentProcName;
    }

    /**
     * 获取指定进程的父进程
     *
     * @return 返回 ppid
     */
    public static int getParentPid(int pid) {
        // -1 is returned whenever the reflective lookup or call throws, because every Throwable is
        // caught.
        int ppid = -1;
        Class<android.os.Process> cls = android.os.Process.class;
        try {
            Method method = cls.getDeclaredMethod("getParentPid", int.class);
            // invoke is called with a null receiver because the method is looked up as static, and
            // the boxed result is unboxed through Integer.
            ppid = (Integer) method.invoke(null, pid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ppid;
    }

    /**
     * 退出所有与本apk相关的进程
     */
    public static void killAppProcesses(Context ctx) {
        try {
            // Collects pids first, so the kills happen only after the Activity has been finished.
            List<Integer> pidList = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> procIterator = getRunningAppProcesses(ctx);
            if (procIterator != null) {
                String pkgName = ctx.getPackageName();
                while (procIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo procInfo = procIterator.next();
                    // The main process and named sub-processes such as "pkg:remote" are
                    // collected.
                    if (procInfo.processName.equals(pkgName)
                            || procInfo.processName.startsWith(pkgName + ":")) {
                        pidList.add(procInfo.pid);
                    }
                }
            }

            // An Activity context is finished before any kill, unless it is already finishing.
            if (ctx instanceof Activity) {
                Activity act = (Activity) ctx;
                if (!act.isFinishing()) {
                    act.finish();
                }
            }

            // This process is killed last, so the others are not left running.
            Integer myPid = android.os.Process.myPid();
            // myPid is boxed, so remove(Object) is chosen and the value is removed; with an int it
            // would remove by index instead.
            if (pidList.remove(myPid)) {
                pidList.add(myPid);
            }
            for (int pid : pidList) {
                // A pid of 0 is skipped and never passed to killProcess.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
            // Ends this process when its own pid was not among the collected entries.
            System.exit(0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context ctx) {
        Iterator<ActivityManager.RunningAppProcessInfo> procIterator = null;
        ActivityManager actMgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list is treated like a null one, so callers see null in both cases.
        List<ActivityManager.RunningAppProcessInfo> procList = actMgr.getRunningAppProcesses();
        if (procList != null && !procList.isEmpty()) {
            procIterator = procList.iterator();
        }
        return procIterator;
    }
}
