/*
 * Gates debug and error log output on one static switch that is on by default. initFromContext
 * sets the switch from MetaDataUtil.isDebug, and setDebug overrides it directly. Both levels write
 * under the same tag.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.util.Log;

public class SdkLog {
    private static final String TAG = "sw_sdk_cn";
    /**
     * Stays true until initFromContext or setDebug changes it.
     */
    private static boolean enabled = true;

    public static void initFromContext(Context ctx) {
        enabled = MetaDataUtil.isDebug(ctx);
    }

    public static void setDebug(boolean debugEnabled) {
        enabled = debugEnabled;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

}
