/*
 * Creates objects by class name through reflection and caches the plugin implementation looked up
 * by getMdidSdk, so later calls get the same instance. Lookup failures are logged and come back as
 * null.
 */
package com.alrerix.package_.reflect;

import android.util.Log;

import com.alrerix.package_.sdkinit.SdkInitializer;

import java.util.HashMap;

public class ReflectHelper {
    /**
     * Keyed by fully qualified class name; a plain static HashMap with no locking around reads and
     * writes.
     */
    public static HashMap<String, Object> instanceCache = new HashMap<>();

    public static <T> T newInstance(String s) {
        Class<?> cls = null;
        T t = null;
        try {
            // Class.forName then newInstance need a no-arg constructor; a missing class, an
            // inaccessible constructor or a class that cannot be instantiated is caught and
            // logged.
            cls = Class.forName(s);
            t = (T) cls.newInstance();

        } catch (ClassNotFoundException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
        }
        // If the class was found but instantiation failed, t is still null, so every failure path
        // returns null.
        if (cls == null)
            return null;
        else {
            return t;
        }
    }


    public static SdkInitializer getMdidSdk() {
        if (instanceCache.get("com.alrerix.clogic.in.helper.plugin.mdid.SWMdidSdkImp") != null)
            return (SdkInitializer) instanceCache.get("com.alrerix.clogic.in.helper.plugin.mdid.SWMdidSdkImp");
        SdkInitializer mdidSdkImp = newInstance("com.alrerix.clogic.in.helper.plugin.mdid.SWMdidSdkImp");
        // A null result is not cached, so a failed lookup is tried again on the next call.
        if (mdidSdkImp == null)
            return null;
        instanceCache.put("com.alrerix.clogic.in.helper.plugin.mdid.SWMdidSdkImp", mdidSdkImp);
        return mdidSdkImp;
    }
}
