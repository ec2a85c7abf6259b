/*
 * Encrypts one value and stores it under a key in SharedPreferences, taking the same steps as
 * EncryptedPrefs.putEncrypted. It synchronizes on PrefsWriter's class rather than on
 * EncryptedPrefs', so writes through the two classes do not exclude each other.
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
public final class PrefsWriter {
    /**
     * 从SharedPrefs中保存信息
     *
     * @param preferencesName 存储名
     * @param key             key
     * @param plainValue      要存储的value，未加密的
     */
    public static synchronized void saveEncrypted(Context context, String preferencesName, String key, String plainValue) {
        if (StringUtils.isBlank(preferencesName) || StringUtils.isBlank(key) || context == null) {
            return;
        }

        // Failures are swallowed, so a caller gets no signal when nothing was stored.
        try {
            String key16 = CryptoHelper.getKey();
            String encryptedVaule = CryptoHelper.encrypt(key16, plainValue);
            Map<String, String> prefs = new HashMap<String, String>();
            prefs.put(key, encryptedVaule);
            SharedPrefsHelper.putAll(context, preferencesName, prefs);
        } catch (Throwable e1) {
        }
    }
}
