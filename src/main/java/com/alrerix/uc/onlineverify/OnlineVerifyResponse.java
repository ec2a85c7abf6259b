/*
 * Holds the Gson-mapped payload of the online-verify call, with each JSON key bound to a string
 * field by @SerializedName. In the shown code only verify is read: checkOnlineVerify stores it in
 * the session so later signed requests can send it.
 */
package com.alrerix.uc.onlineverify;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

/**
 * 描述：返回的数据
 */
public class OnlineVerifyResponse extends BaseTask {

    /**
     * 在线校验的 verify 值，后续请求携带
     */
    @SerializedName("verify")
    private String verify;

    /**
     * Any field whose key is absent from the reply stays null.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("vsign")
    private String vsign;

    @SerializedName("sign")
    private String sign;

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVsign() {
        return vsign;
    }

    public void setVsign(String vsign) {
        this.vsign = vsign;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
