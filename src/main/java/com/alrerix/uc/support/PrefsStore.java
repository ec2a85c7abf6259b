/*
 * Stores strings in the app's default shared preferences, encrypted with Triple DES under a key
 * derived from the package name. Reads and writes are synchronized on the class. A non-empty value
 * that comes back empty from encryption or decryption is reported through StatReporter along with
 * its preference key.
 */
package com.alrerix.uc.support;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alrerix.uc.config.AppConfig;
import com.alrerix.uc.crypto.TripleDesUtil;
import com.alrerix.uc.stat.StatReporter;

public class PrefsStore {
    public static String packageKey = null;

    /**
     * Returns false when the preferences cannot be read.
     */
    public static synchronized boolean hasKey(Context context, String key) {
        boolean rst = false;
        try {
            rst = PreferenceManager.getDefaultSharedPreferences(context).contains(key);
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
        return rst;
    }

    public static synchronized void removeKey(Context context, String key) {
        try {
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
    }

    public static synchronized String getEncryptedValue(AppConfig appConfig, Context context, String key, String ori) {
        String rst = null;

        try {
            // ori is used when the key is absent, and it goes through the same decryption as
            // stored data.
            String data = PreferenceManager.getDefaultSharedPreferences(context).getString(key, ori);
            // Empty data skips decryption and returns null. An exception during decryption is
            // logged and also leaves the result null.
            if (!TextUtils.isEmpty(data)) {
                rst = TripleDesUtil.decryptBase64(getPackageKey(context), data, key);
            }
            if (!TextUtils.isEmpty(data) && TextUtils.isEmpty(rst)) {
                StatReporter.report(appConfig, "cp", "TriDesEncryptError", String.format("%s,%s", new Object[]{key, data}));
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return rst;
    }

    public static synchronized void putEncryptedValue(AppConfig appConfig, Context context, String key, String value) {
        try {
            String encval = TripleDesUtil.encryptToBase64(getPackageKey(context), value, key);
            // Reports only when a non-empty value produced empty ciphertext, and the result is
            // written even then.
            if (!(TextUtils.isEmpty(value) || !TextUtils.isEmpty(encval))) {
                StatReporter.report(appConfig, "cp", "TriDesDecryptError", String.format("%s", new Object[]{key}));
            }
            PreferenceManager.getDefaultSharedPreferences(
                    context).edit().putString(
                    key, encval).apply();
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
    }

    // Key derived from the package name, padded with zeros to 24 characters
    public static String getPackageKey(Context context) {
        if (TextUtils.isEmpty(packageKey)) {
            String packageName = "";

            try {
                packageName = context.getApplicationContext().getPackageName();
            } catch (Throwable throwable) {
                Logger.logThrowable(throwable);
            }
            // Appending 28 zeros before cutting keeps the substring in range. A 15-character
            // package name gains nine zeros, and a 30-character name is cut to its first 24
            // characters. The result is cached in packageKey for later calls.
            packageKey = (packageName + "0000000000000000000000000000").substring(0, 24);
        }

        return packageKey;
    }

}
