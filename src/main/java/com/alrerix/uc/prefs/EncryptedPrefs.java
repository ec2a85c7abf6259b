/*
 * Stores and reads single SharedPreferences string values in encrypted form. putEncrypted encrypts
 * with the key from CryptoHelper.getKey and writes through SharedPrefsHelper.putAll. getEncrypted
 * reads through SharedPrefsHelper.getString and decrypts with the same key. Both lock on the
 * EncryptedPrefs class, so a read never overlaps a write made through this class.
 */
package com.alrerix.uc.prefs;

import android.content.Context;

import com.alrerix.uc.hash.CryptoHelper;
import com.alrerix.uc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 从SharedPref中读取和保存信息
 *
 */
public class EncryptedPrefs {
    /**
     * 从SharedPrefs中保存信息
     *
     * @param preferencesName 存储名
     * @param key             key
     * @param plainValue      要存储的value，未加密的
     */
    public static void putEncrypted(Context context, String preferencesName, String key,
                                           String plainValue) {
        synchronized (EncryptedPrefs.class) {
            if (StringUtils.isBlank(preferencesName) || StringUtils.isBlank(key) || context == null) {
                // Invalid arguments are ignored and nothing is stored.
                return;
            }

            // Any failure in key lookup, encryption or storage is swallowed, so the caller cannot
            // tell whether the value was stored.
            try {
                String key16 = CryptoHelper.getKey();
                String encryptedVaule = CryptoHelper.encrypt(key16, plainValue);
                Map<String, String> prefs = new HashMap<String, String>();
                prefs.put(key, encryptedVaule);
                SharedPrefsHelper.putAll(context, preferencesName, prefs);

            } catch (Throwable e) {
            }
        }
    }

    /**
     * 从SharedPrefs中读取信息
     */
    public static String getEncrypted(Context context, String prefenceName, String key) {
        String outRet = null;
        synchronized (EncryptedPrefs.class) {
            if (context == null || StringUtils.isBlank(prefenceName) || StringUtils.isBlank(key)) {
                return null;
            }

            try {
                // The empty default means a missing key skips decryption and the method returns
                // null. That is the same result as bad arguments or a decryption failure.
                String encryptedVaule = SharedPrefsHelper.getString(context, prefenceName, key, "");
                if (!StringUtils.isBlank(encryptedVaule)) {
                    String key16 = CryptoHelper.getKey();
                    String decryptedVaule = CryptoHelper.decrypt(key16, encryptedVaule);
                    outRet = decryptedVaule;
                }
            } catch (Throwable e) {
            }
        }

        return outRet;
    }
}
