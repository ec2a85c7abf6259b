package com.alrerix.uc.api2;

import java.util.HashMap;

/**
 * The parameters of a request, signed and sent by BaseRequest. Empty values are kept: they are
 * sent and take part in the sign.
 */
public class RequestParams extends HashMap<String, String> {

    public void putParam(String key, String value) {
        put(key, value);
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public void addParam(String key, String value) {
        put(key, value);
    }
}
