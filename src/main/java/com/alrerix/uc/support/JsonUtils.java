/*
 * Merges two JSON objects into a new one by copying json1's keys and then json2's, so json2 wins
 * on a shared key: {a:1,b:2} and {b:3} give {a:1,b:3}.
 */
package com.alrerix.uc.support;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject mergeJson(JSONObject json1, JSONObject json2) {
        JSONObject rst = new JSONObject();
        try {
            JSONObject[] jsonArray = {json1, json2};
            for (JSONObject object : jsonArray) {
                // Null inputs are skipped. If a put fails, it is logged and the keys added so far
                // are returned.
                if (object != null) {
                    Iterator iterator = object.keys();
                    while (iterator.hasNext()) {
                        String str = (String) iterator.next();
                        rst.put(str, object.get(str));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        return rst;
    }
}
