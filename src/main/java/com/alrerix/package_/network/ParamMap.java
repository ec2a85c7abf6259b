/*
 * String-to-string HashMap with an extra put that stores only non-empty values.
 */
package com.alrerix.package_.network;

import android.text.TextUtils;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {

    /**
     * Returns the previous value when storing, or "" when the value is null or empty and the map
     * is left unchanged.
     */
    public String putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);
        }
        return "";
    }

}
