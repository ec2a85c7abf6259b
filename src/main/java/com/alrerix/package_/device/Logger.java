/*
 * Writes debug and error messages to the Android log under one fixed tag, only while the public
 * enabled switch is true.
 */
package com.alrerix.package_.device;

import android.util.Log;

public class Logger {

	public static boolean enabled = true;

	public static void logDebug(String message) {
		if (enabled) {
			Log.d("sw_sdk_cn", message);
		}
	}

	public static void logError(String message) {
		if (enabled) {
			Log.e("sw_sdk_cn", message);
		}
	}

}
