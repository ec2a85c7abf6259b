/*
 * Stores string values encrypted with CryptoHelper under the key from CryptoHelper.getKey, through
 * two pairs of calls. The Context pair writes and reads one entry per preferences name through
 * SharedPrefsHelper. The other pair keeps a JSON object per key whose fields hold encrypted
 * values. A write merges one field into the text from PathResolver.resolvePath, sets the result as
 * a system property and, when StorageChecker allows it, overwrites a file on external storage; a
 * read parses that same text and decrypts one field. Every method swallows its errors, so a
 * failure shows only as a missing write or a null result.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import com.alrerix.uc.hash.CryptoHelper;
import com.alrerix.uc.prefs.PathResolver;
import com.alrerix.uc.prefs.SharedPrefsHelper;
import com.alrerix.uc.prefs.StorageChecker;
import com.alrerix.uc.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a {

    /**
     * A blank name or key, or a null context, makes the write a silent no-op; value itself is not
     * checked before it reaches encrypt.
     */
    public static void a(Context context, String name, String key, String value) {
        if (StringUtils.isBlank(name) || StringUtils.isBlank(key) || context == null) {
            return;
        }
        try {
            String encrypted = CryptoHelper.encrypt(CryptoHelper.getKey(), value);
            Map<String, String> values = new HashMap<String, String>();
            values.put(key, encrypted);
            SharedPrefsHelper.putAll(context, name, values);
        } catch (Throwable e) {
            return;
        }
    }

    public static String a(Context context, String name, String key) {
        String result = null;
        if (!(context == null || StringUtils.isBlank(name) || StringUtils.isBlank(key))) {
            try {
                // The empty default makes a missing entry read as blank, so decryption is skipped
                // and the method returns null instead of throwing.
                String stored = SharedPrefsHelper.getString(context, name, key, "");
                if (!StringUtils.isBlank(stored)) {
                    result = CryptoHelper.decrypt(CryptoHelper.getKey(), stored);
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    public static void a(String key, String field, String value) {
        // Both JSON methods lock the class object, so a write's read, merge and write run as one
        // step against the other JSON calls of this class.
        synchronized (a.class) {
            if (StringUtils.isBlank(key) || StringUtils.isBlank(field)) return;
            try {
                String existingData = PathResolver.resolvePath(key);
                JSONObject json;
                if (StringUtils.isNotBlank(existingData)) {
                    try {
                        // Text that is not valid JSON is replaced by an empty object, so any
                        // earlier fields under this key are lost on this write.
                        json = new JSONObject(existingData);
                    } catch (Exception e) {
                        json = new JSONObject();
                    }
                } else {
                    json = new JSONObject();
                }
                String encrypted = CryptoHelper.encrypt(CryptoHelper.getKey(), value);
                json.put(field, encrypted);
                String jsonString = json.toString();
                try {
                    // A failure here is ignored so that the file copy below is still attempted.
                    System.setProperty(key, jsonString);
                } catch (Throwable ignored) {
                }
                // Save the copy kept on external storage
                if (StorageChecker.isAllowed()) {
                    String dirName = ".SystemConfig";
                    String filePath = dirName + File.separator + key;
                    try {
                        if (StorageChecker.isAllowed()) {
                            // The file sits under the external storage root; for key "abc" the
                            // path is ".SystemConfig/abc".
                            File file = new File(Environment.getExternalStorageDirectory(), filePath);
                            // A directory at the path is left alone.
                            if (!file.isDirectory()) {
                                File parent = file.getParentFile();
                                if (parent != null) parent.mkdirs();
                                // false opens the file for overwrite, so it holds only the latest
                                // merged JSON; the finally block closes it even when write throws.
                                FileWriter writer = new FileWriter(file, false);
                                try {
                                    writer.write(jsonString);
                                } finally {
                                    writer.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static String a(String key, String field) {
        synchronized (a.class) {
            String payload = null;
            if (StringUtils.isBlank(key) || StringUtils.isBlank(field)) return null;
            try {
                String existingData = PathResolver.resolvePath(key);
                if (StringUtils.isBlank(existingData)) return null;
                JSONObject json = new JSONObject(existingData);
                // getString throws when the field is absent, and the catch below turns that into a
                // null result.
                String value = json.getString(field);
                if (StringUtils.isBlank(value)) return null;
                String decrypted = CryptoHelper.decrypt(CryptoHelper.getKey(), value);
                payload = decrypted;
            } catch (Throwable ignored) {
            }
            return payload;
        }
    }

}
