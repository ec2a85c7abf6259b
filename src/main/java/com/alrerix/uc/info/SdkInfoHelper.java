/*
 * Static entry points, each of which forwards to the TidManager static method of the same name or
 * to a TidManager loader. The three ProductInfo getters wrap the TidInfo they receive through
 * ProductInfo.fromBase, so a null TidInfo gives null. getImei and getDeviceInfo are synchronized
 * statics that share the SdkInfoHelper class lock.
 */
package com.alrerix.uc.info;

import android.content.Context;
import com.alrerix.uc.tid.TidInfo;
import com.alrerix.uc.tid.TidManager;

/**
 * 对外接口，全部委托给 TidManager
 */

public class SdkInfoHelper extends TidManager {


    public static String getTidValue(Context context) {
        // These methods hide the inherited statics with the same names, so each call is qualified
        // with TidManager to reach the superclass method instead of calling itself.
        return TidManager.getTidValue(context);
    }

    public static boolean resetTid(Context context) throws Exception {
        return TidManager.resetTid(context);
    }

    public static synchronized String getImei(Context context) {
        return TidManager.getImei(context);
    }


    public static String getImsi(Context context) {
        return TidManager.getImsi(context);
    }

    /**
     * Locks SdkInfoHelper.class, so it excludes only getImei here and not the other methods.
     */
    public synchronized static ProductInfo getDeviceInfo(Context context) {
        TidInfo tidInfo = TidManager.loadTid(context);
        return ProductInfo.fromBase(tidInfo);
    }


    public static ProductInfo getProductInfo(Context context) {
        TidInfo tidInfo = TidManager.buildTidInfo(context);
        return ProductInfo.fromBase(tidInfo);
    }


    public static String getSystemId(Context context) {
        return TidManager.getSystemId(context);
    }

    public static String getSerial(Context context) {
        return TidManager.getSerial(context);
    }

    public static void clearCache(Context context) {
        TidManager.clearCache(context);
    }

    public static ProductInfo getSdkInfo(Context context) {
        TidInfo tidInfo = TidManager.loadStoredTid(context);
        return ProductInfo.fromBase(tidInfo);
    }


}
