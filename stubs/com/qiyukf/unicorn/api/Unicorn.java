package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qiyukf.unicorn.ui.ServiceMessageActivity;

/**
 * Stand-in for the QiYu (Unicorn) customer-service SDK, a service that is not rebuilt. Set up with
 * an app key, it keeps the user's info and opens its service window, which shows the title and that
 * info as the service staff would see them; without a key nothing opens.
 */
public class Unicorn {
    private static final String TAG = "Unicorn";
    private static String appKey;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey) {
        Unicorn.appKey = appKey == null || appKey.isEmpty() ? null : appKey;
        return Unicorn.appKey != null;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void openServiceActivity(Context context, String title) {
        if (appKey == null) {
            Log.w(TAG, "openServiceActivity: not initialised");
            return;
        }
        Intent intent = new Intent(context, ServiceMessageActivity.class).putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toggleNotification(boolean on) {
        Log.i(TAG, "notification: " + on);
    }

    public static void logout() {
        userInfo = null;
    }
}
