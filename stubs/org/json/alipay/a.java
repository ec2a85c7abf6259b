/*
 * Stand-in for the JSON array class of the outside org.json.alipay library (an obfuscated org.json).
 * It hands on to the platform's org.json.JSONArray; nested arrays and objects come back as a and b.
 */
package org.json.alipay;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class a {
    private final JSONArray array;

    public a(String json) {
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public a(Collection<?> items) {
        array = new JSONArray(items);
    }

    public int a() {
        return array.length();
    }

    public Object a(int index) {
        return b.wrap(array.opt(index));
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
