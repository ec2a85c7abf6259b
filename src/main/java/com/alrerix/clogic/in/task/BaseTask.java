package com.alrerix.clogic.in.task;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the response beans that Gson fills from a request's data. ApiClient writes the
 * response's top-level message into the data as "msg".
 */
public class BaseTask {
    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
