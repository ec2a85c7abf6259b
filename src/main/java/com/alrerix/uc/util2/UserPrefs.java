/*
 * Static key-value helpers over one SharedPreferences file named "SW_sp", opened on first use from
 * whichever Context is passed and then cached. Typed wrappers store the user name, user id, OAID,
 * two disable flags, per-key and per-user role info, and one display flag. Writes use commit, so
 * they are written before the call returns. Missing strings read as "" and missing booleans as
 * false.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class UserPrefs {

    /**
     * Once set, the cached instance is reused and the Context passed to later calls is ignored.
     */
    public static SharedPreferences prefs;

    public static void setUsername(Context ctx, String username) {
        putString(ctx, "username", username);
    }

    public static String getUsername(Context ctx) {
        return getString(ctx, "username");
    }

    public static void setUserId(Context ctx, String userid) {
        putString(ctx, "userid", userid);
    }

    public static String getUserId(Context ctx) {
        return getString(ctx, "userid");
    }

    public static void setOaid(Context ctx, String oaid) {
        putString(ctx, "oaid", oaid);
    }

    public static String getOaid(Context ctx) {
        return getString(ctx, "oaid");
    }

    public static void putString(Context ctx, String key, String value) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
        }
        // commit writes synchronously and its boolean result is discarded.
        prefs.edit().putString(key, value).commit();

    }

    public static void setImeiDisabled(Context ctx, boolean disabled) {
        putBoolean(ctx, "imei_disable", disabled);
    }

    public static boolean isImeiDisabled(Context ctx) {
        return getBoolean(ctx, "imei_disable");
    }

    public static void setStorageDisabled(Context ctx, boolean disabled) {
        putBoolean(ctx, "storage_disable", disabled);
    }

    public static boolean isStorageDisabled(Context ctx) {
        return getBoolean(ctx, "storage_disable");
    }

    public static String getString(Context ctx, String key) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
        }
        // An absent key yields "" rather than null.
        String value = prefs.getString(key, "");
        return value;
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
        }
        boolean value = prefs.getBoolean(key, false);
        return value;
    }

    public static Set<String> getStringSet(Context ctx, String key) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
        }
        // An absent key returns the new empty HashSet passed as the default.
        Set<String> value = prefs.getStringSet(key, new HashSet<String>());
        return value;
    }

    public static void setRoleInfoByKey(Context ctx, String keyOfUserRid, String rebateNeededRoleInfo) {
        UserPrefs.putString(ctx, keyOfUserRid, rebateNeededRoleInfo);
    }

    public static String getRoleInfoByKey(Context ctx, String keyOfUserRid) {
        return getString(ctx, keyOfUserRid);
    }

    public static void setRebateRoleInfo(Context ctx, String rebateNeededRoleInfo) {
        String userId = getUserId(ctx);
        // The key depends on the stored user id, e.g. id "42" gives "userid=42". With no id saved,
        // the key is "userid=", which every user without an id shares.
        String roleInfoKey = String.format("userid=%s", userId);
        UserPrefs.putString(ctx, roleInfoKey, rebateNeededRoleInfo);
    }

    public static String getRebateRoleInfo(Context ctx) {
        String userId = getUserId(ctx);
        String roleInfoKey = String.format("userid=%s", userId);
        return getString(ctx, roleInfoKey);
    }

    /**
     * 获取是否需要展示获取 androidid 和 mac
     */
    public static boolean isNeedShowFetchAndroidIdAndMac(Context ctx) {
        // Reads false until enableFetchAndroidIdAndMac has stored true.
        boolean enabled = getBoolean(ctx, "okNeedShowFetchAndroidIdAndMac");
        return enabled;
    }

    public static void enableFetchAndroidIdAndMac(Context ctx) {
        putBoolean(ctx, "okNeedShowFetchAndroidIdAndMac", true);
    }

}
