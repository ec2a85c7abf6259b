/*
 * Reads network state and the app's display name through Android system services.
 * isNetworkAvailable and getNetworkTypeName both query the active network from
 * ConnectivityManager. getAppName first resolves the label resource through the app's own
 * resources and, if that throws, reads the label through PackageManager.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 系统设备相关工具
 */
public class SystemUtils {

    /**
     * 检测当前的网络状态
     *
     * @param context Context
     * @return true 表示网络可用
     */
    public static boolean isNetworkAvailable(Context context) {

        // A null context counts as network available, not as offline.
        if (context == null) {
            return true;
        }

        boolean result = false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which yields false. A
        // network that exists but is not available also yields false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isAvailable()) {
                result = true;
            }

        }

        return result;
    }

    public static String getNetworkTypeName(Context context) {
        // Context is not null-checked here, unlike isNetworkAvailable, so callers must pass a
        // non-null context.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            String typeName = info.getTypeName();
            // Only Wi-Fi gets its extra info appended, for example "WIFI | <extra>". Other types
            // such as MOBILE come back as the bare type name.
            if ("WIFI".equalsIgnoreCase(typeName)) {
                String extraInfo = info.getExtraInfo();
                if (!TextUtils.isEmpty(extraInfo)) {
                    typeName += " | " + extraInfo;
                }
            }
            return typeName;
        } else {
            // This marker string is returned instead of null when no network is active.
            return "not network";
        }
    }

    /**
     * 获取app name
     *
     * @return String appname
     */
    public static String getAppName(Context mContext) {
        if (null == mContext) {
            return "";
        }

        PackageManager pm = mContext.getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            // NameNotFoundException or a missing label resource leads to the fallback below that
            // reads the label through PackageManager.
            int labelRes = packageInfo.applicationInfo.labelRes;
            // An app whose label is a literal string instead of a resource has labelRes 0.
            // getString then throws Resources.NotFoundException, which sends control to the
            // fallback.
            return mContext.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
                // getApplicationLabel reads the label whether it is a resource or a literal
                // string.
                String appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                if (!TextUtils.isEmpty(appName)) {
                    return appName;
                }
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // Reached when the fallback label is empty or the package lookup fails a second time.
            return "";
        }
    }
}
