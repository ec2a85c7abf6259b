/*
 * Thin wrappers that write a map of strings to, or read one string from, a private
 * SharedPreferences file named by the caller.
 */
package com.alrerix.uc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 工具函数类
 */
public final class SharedPrefsHelper {

    /**
     * 保存信息到SharedPrefs
     */
    public static void putAll(Context ctx, String prefenceName, Map<String, String> objs) {
        // ctx must be non-null; the callers in this package check it before calling.
        SharedPreferences sp = ctx.getSharedPreferences(prefenceName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            for (String name : objs.keySet()) {
                editor.putString(name, objs.get(name));
            }

            // commit writes synchronously, and every entry of the map goes in this one commit.
            editor.commit();
        }
    }

    /**
     * 读取SharedPrefs信息
     */
    public static String getString(Context ctx, String prefenceName, String key, String defaultVal) {
        SharedPreferences sp = ctx.getSharedPreferences(prefenceName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultVal);
    }
}
