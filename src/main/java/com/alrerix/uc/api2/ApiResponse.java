/*
 * Holds a parsed server reply: two integer status fields, a message and a JSON data payload, each
 * with a plain getter and setter; until set, the numbers read 0 and the others null.
 */
package com.alrerix.uc.api2;

import org.json.JSONObject;

public class ApiResponse {
    private int code;
    private int state;
    private String msg;
    private JSONObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
