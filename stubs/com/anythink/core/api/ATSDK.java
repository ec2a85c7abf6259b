package com.anythink.core.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's entry point, an ad service that is not rebuilt. It
 * keeps the app id it is set up with; its rewarded videos load only after init.
 */
public class ATSDK {
    private static final String TAG = "ATSDK";
    private static String appId;

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "network log debug: " + debug);
    }

    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration checking: " + context.getPackageName());
    }

    /** Answers with the device's id, which a test device is registered under. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo("{\"android_id\":\""
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"}");
    }

    /** An empty app id or key leaves the SDK uninitialised. */
    public static void init(Context context, String appId, String appKey) {
        if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty()) {
            ATSDK.appId = appId;
        }
        Log.i(TAG, "init: " + ATSDK.appId);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "channel: " + channel);
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
