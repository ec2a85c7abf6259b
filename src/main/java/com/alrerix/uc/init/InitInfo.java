/*
 * Holds the init response that Gson fills from JSON. It carries the anti-addiction flag, init
 * status and message, time, sign, an H5 login link, a rebate H5 url and a float-show flag. Every
 * field is a string, so callers must compare flags and status values as text.
 */
package com.alrerix.uc.init;

import com.google.gson.annotations.SerializedName;

import com.alrerix.clogic.in.task.BaseTask;

public class InitInfo extends BaseTask {

    /**
     * Kept as a string rather than a boolean, so it holds whatever text the server sends.
     */
    @SerializedName("isantiaddiction")
    private String isAntiAddiction;

    @SerializedName("initstatus")
    private String initStatus;

    @SerializedName("initstatusmsg")
    private String initStatusMsg;

    @SerializedName("time")
    private String time;

    @SerializedName("sign")
    private String sign;

    /**
     * Unlike the other keys here, this JSON key is mixed-case. It must match h5LoginLink exactly,
     * or Gson leaves the field null.
     */
    @SerializedName("h5LoginLink")
    private String h5LoginLink;

    @SerializedName("rebateh5url")
    private String rebateH5Url;

    @SerializedName("floatshow")
    private String floatShow;

    public String getIsAntiAddiction() {
        return isAntiAddiction;
    }

    public void setIsAntiAddiction(String isAntiAddiction) {
        this.isAntiAddiction = isAntiAddiction;
    }

    public String getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(String initStatus) {
        this.initStatus = initStatus;
    }

    public String getInitStatusMsg() {
        return initStatusMsg;
    }

    public void setInitStatusMsg(String initStatusMsg) {
        this.initStatusMsg = initStatusMsg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getH5LoginLink() {
        return h5LoginLink;
    }

    public void setH5LoginLink(String h5LoginLink) {
        this.h5LoginLink = h5LoginLink;
    }

    public String getRebateH5Url() {
        return rebateH5Url;
    }

    public void setRebateH5Url(String rebateH5Url) {
        this.rebateH5Url = rebateH5Url;
    }

    public String getFloatShow() {
        return floatShow;
    }

    public void setFloatShow(String floatShow) {
        this.floatShow = floatShow;
    }
}
