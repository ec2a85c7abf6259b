/*
 * Keeps the main thread running after uncaught exceptions and reports each one to the server.
 * installLooperGuard posts a task that keeps re-entering Looper.loop(). Any throwable that escapes
 * a message goes to handleCrash. handleCrash fills the shared static infoMap with app, user and
 * Build fields, joins it with the stack trace into text, and sends that text in a
 * CrashReportRequest. infoMap is never cleared, so entries from earlier crashes remain unless a
 * later crash overwrites the same key.
 */
package com.alrerix.clogic.in;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.crashreport.CrashReportRequest;
import com.alrerix.uc.util2.DeviceInfo;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter {

    /**
     * The handler is bound to the main looper, so the guard task is queued and runs on the main
     * thread.
     */
    private static android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private static Map<String, String> infoMap = new HashMap<String, String>();

    public static void installLooperGuard() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // noinspection InfiniteLoopStatement
                for (; ; ) {
                    //捕获主线程消息循环抛出的异常，并重新进入消息循环
                    try {
                        // This nests a new message loop inside a main-thread message. When a later
                        // message throws, control reaches the catch and the for loop starts
                        // looping again, so message processing continues instead of the process
                        // ending.
                        Looper.loop();
                    } catch (Throwable ex) {
                        handleCrash(ex);
                    }
                }
            }
        });
    }

    private static void handleCrash(Throwable throwable) {
        collectDeviceInfo(SWApplication.context);
        String crashLog = buildCrashReport(throwable);
        ApiClient.sendRequest(new CrashReportRequest(SWApplication.context, crashLog), null, false);

        //-------------------------------------一些处理--------------------------------------
        //剪切板服务异常时提示用户
        String throwableMsg = Log.getStackTraceString(throwable);
        // Traces containing either of these markers are still reported but show nothing to the
        // user. Traces mentioning ClipboardService also show a short toast, which works here
        // because this code runs on the main thread.
        if (throwableMsg.contains("Service.startForeground()") || throwableMsg.contains("com.swift.sandhook")) {
            //不处理
        } else if (throwableMsg.contains("ClipboardService")) {
            Toast.makeText(SWApplication.context, "未能访问到剪切板服务", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收集设备参数信息
     */
    private static void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String packageName = pi.applicationInfo.packageName;
                // A null versionName is stored as the literal text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                String gameId = MetaDataUtil.getGameId(context);
                String adId = MetaDataUtil.getAdId(context);
                SWUser sWUser = SdkSession.getInstance().getUser();
                // The user entries are only written when the session has a user. Otherwise values
                // from an earlier crash can remain.
                if (sWUser != null) {
                    infoMap.put("用户ID", sWUser.getUserId());
                    infoMap.put("账号名", sWUser.getUserName());
                }
                infoMap.put("手机型号", DeviceInfo.getBrandModel());
                infoMap.put("手机系统版本", DeviceInfo.getSystemVersion());
                infoMap.put("包名", packageName);
                infoMap.put("版本名", versionName);
                infoMap.put("版本号", versionCode);
                infoMap.put("游戏ID", gameId);
                infoMap.put("子包ID", adId);

            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdk-test", "收集设备信息出错", e);
        }
        // Every declared static field of Build is copied by name through reflection, and get(null)
        // works because the fields are static. A field whose value is null throws on toString.
        // That exception is caught and logged, and only that field is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infoMap.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e("sdk-test", "收集奔溃日志出错", e);
            }
        }
    }

    /**
     * 将参数信息及崩溃信息保存到字符串
     */
    private static String buildCrashReport(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // HashMap iteration has no fixed order, so the key lines appear in an arbitrary order
        // before the trace.
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + " = " + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // 额外写入直接原因的堆栈
        if (cause != null) {
            // The direct cause's trace is written once more after the full trace of ex.
            cause.printStackTrace(printWriter);
        }
        // Closing flushes the PrintWriter into the StringWriter before toString reads it.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String crashInfo = sb.toString();
        Log.d("sdk-test", "crashInfo = " + crashInfo);
        return crashInfo;
    }
}
