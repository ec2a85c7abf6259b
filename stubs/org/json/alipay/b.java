/*
 * Stand-in for the JSON object class of the outside org.json.alipay library (an obfuscated org.json).
 * It hands on to the platform's org.json.JSONObject; nested arrays and objects come back as a and b.
 */
package org.json.alipay;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    private final JSONObject object;

    public b(String json) {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public b(Map<?, ?> map) {
        object = new JSONObject(map);
    }

    /** The names of the members. */
    public Iterator<String> a() {
        return object.keys();
    }

    public boolean b(String name) {
        return object.has(name);
    }

    public Object a(String name) {
        return wrap(object.opt(name));
    }

    public static String c(String text) {
        return JSONObject.quote(text);
    }

    @Override
    public String toString() {
        return object.toString();
    }

    static Object wrap(Object value) {
        if (value instanceof JSONArray) {
            return new a(value.toString());
        }
        if (value instanceof JSONObject) {
            return new b(value.toString());
        }
        return value;
    }
}
