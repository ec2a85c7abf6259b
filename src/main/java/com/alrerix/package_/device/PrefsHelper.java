/*
 * Typed accessors over one private SharedPreferences file named SW_sp. Each named getter and
 * setter maps to a fixed key; the static preferences handle is opened by whichever put or get runs
 * first, using the context passed then, and reused afterwards. Writes use commit, so they block
 * until written and their result is dropped.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static void setUsername(Context context, String username) {
		putString(context, "username", username);
	}

	public static String getUsername(Context context) {
		return getString(context, "username");
	}

	public static void setUserId(Context context, String userId) {
		putString(context, "userid", userId);
	}

	public static String getUserId(Context context) {
		return getString(context, "userid");
	}
	
	public static void setOaid(Context context, String oaid) {
		putString(context, "oaid", oaid);
	}

	public static String getOaid(Context context) {
		return getString(context, "oaid");
	}

	public static void setImeiDisabled(Context context, boolean flag) {
		putBoolean(context, "imei_disable", flag);
	}

	public static boolean isImeiDisabled(Context context) {
		return getBoolean(context, "imei_disable");
	}

	public static void setStorageDisabled(Context context, boolean flag) {
		putBoolean(context, "storage_disable", flag);
	}

	public static boolean isStorageDisabled(Context context) {
		return getBoolean(context, "storage_disable");
	}

	public static void saveString(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static String loadString(Context context, String key) {
		return getString(context, key);
	}

	/**
	 * Reads the value stored under the key userid=<id>, e.g. user id 42 reads key userid=42; with
	 * no user id saved the key becomes userid= alone.
	 */
	public static String getUserKey(Context context) {
		String userId = PrefsHelper.getUserId(context);
		return getString(context, String.format("userid=%s", userId));
	}

	public static SharedPreferences preferences;

	public static void putString(Context context, String key, String value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
		}
		preferences.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
		}
		// Missing string keys read as an empty string.
		return preferences.getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
		}
		preferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("SW_sp", Context.MODE_PRIVATE);
		}
		// Missing boolean keys read as false, so every flag here starts unset.
		return preferences.getBoolean(key, false);
	}

	public static boolean isFetchAndroidIdAndMacNeeded(Context context) {
		return getBoolean(context, "okNeedShowFetchAndroidIdAndMac");
	}

	/**
	 * No method here sets this flag back to false.
	 */
	public static void setFetchAndroidIdAndMacNeeded(Context context) {
		putBoolean(context, "okNeedShowFetchAndroidIdAndMac", true);
	}
}
