/*
 * Loads optional plugin implementations by class name through reflection and keeps them in a
 * static map keyed by that name. After a successful first creation, each getter returns the same
 * instance. A missing or uninstantiable class makes the getter return null, and creation is
 * retried on every later call.
 */
package com.alrerix.uc.reflect2;

import android.util.Log;

import com.alrerix.clogic.in.helper.plugin.mdid.MdidSdk;
import com.alrerix.clogic.in.helper.plugin.qiyu.SWQiyuSdk;

import java.util.HashMap;

public class SdkReflectHelper {
    private static final String TAG = "SWReflectHelper";
    /**
     * Only successful instances are stored; failures leave no entry.
     */
    private static HashMap<String, Object> sdkCache = new HashMap<>();

    /**
     * The cast is unchecked, so a class that does not implement the expected interface fails with
     * ClassCastException at the caller's assignment. newInstance needs an accessible no-arg
     * constructor.
     */
    private static <T> T createInstance(String clazzName) {
        T sdk = null;
        Class<T> aClass = null;
        try {
            aClass = (Class<T>) Class.forName(clazzName);
            sdk = aClass.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getSdkWithReflect: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getSdkWithReflect: " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "getSdkWithReflect: " + e.getMessage());
        }
        // Both a missing class and a failed instantiation end in null: in the second case aClass
        // is set but sdk stays null.
        if (aClass == null) {
            return null;
        }
        return sdk;
    }

    public static SWQiyuSdk getQiyuSdk() {
        final String qiyuSdkPath = "com.alrerix.clogic.in.helper.plugin.qiyu.SWQiyuSdkImp";

        // A cache hit returns the stored instance without reflection.
        if (sdkCache.get(qiyuSdkPath) != null) {
            return (SWQiyuSdk) sdkCache.get(qiyuSdkPath);
        }
        SWQiyuSdk sdkApi = createInstance(qiyuSdkPath);
        if (sdkApi == null) {
            return null;
        }
        // Cached only after a non-null result, so later calls skip reflection.
        sdkCache.put(qiyuSdkPath, sdkApi);
        return sdkApi;
    }

    public static MdidSdk getMdidSdk() {
        final String mdidSdkPath = "com.alrerix.clogic.in.helper.plugin.mdid.SWMdidSdkImp";

        // Same lookup and store pattern as the other getter, keyed by this implementation's class
        // name.
        if (sdkCache.get(mdidSdkPath) != null) {
            return (MdidSdk) sdkCache.get(mdidSdkPath);
        }
        MdidSdk sdkApi = createInstance(mdidSdkPath);
        if (sdkApi == null) {
            return null;
        }
        sdkCache.put(mdidSdkPath, sdkApi);
        return sdkApi;
    }
}
