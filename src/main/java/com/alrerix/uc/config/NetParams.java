/*
 * Holds the URL settings returned by the server. Gson maps each lowercase JSON key onto a field
 * through its SerializedName annotation, and callers read the values through the getters or
 * override them through the setters. toString prints all seven fields for logging.
 */
package com.alrerix.uc.config;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

/**
 * URL settings returned by the server.
 */
public class NetParams extends BaseTask {
    /**
     * The annotation value, not the field name, must match the server's JSON key; changing it
     * silently leaves the field null after parsing.
     */
    @SerializedName("loginurl")
    private String loginUrl;
    @SerializedName("centerurl")
    private String centerUrl;
    @SerializedName("payurl")
    private String payUrl;
    /**
     * A string flag rather than a boolean. It starts as "0" when an instance is built through the
     * no-arg constructor, and a parsed value replaces it.
     */
    @SerializedName("nativepay")
    private String nativePay = "0";

    /**
     * The normal center, normal float and rebate float URLs are plain strings, and nothing here
     * checks or chooses between them.
     */
    @SerializedName("normalcenterurl")
    private String normalCenterUrl;
    @SerializedName("normalfloaturl")
    private String normalFloatUrl;
    @SerializedName("rebatefloaturl")
    private String rebateFloatUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getCenterUrl() {
        return centerUrl;
    }

    public void setCenterUrl(String centerUrl) {
        this.centerUrl = centerUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getNativePay() {
        return nativePay;
    }

    public void setNativePay(String nativePay) {
        this.nativePay = nativePay;
    }

    public String getNormalCenterUrl() {
        return normalCenterUrl;
    }

    public void setNormalCenterUrl(String normalCenterUrl) {
        this.normalCenterUrl = normalCenterUrl;
    }

    public String getNormalFloatUrl() {
        return normalFloatUrl;
    }

    public void setNormalFloatUrl(String normalFloatUrl) {
        this.normalFloatUrl = normalFloatUrl;
    }

    public String getRebateFloatUrl() {
        return rebateFloatUrl;
    }

    public void setRebateFloatUrl(String rebateFloatUrl) {
        this.rebateFloatUrl = rebateFloatUrl;
    }

    @Override
    public String toString() {
        // Null fields print as 'null'. The label differs from the class name, which matters when
        // searching logs.
        return "NetParamsReturnData{" +
                "loginUrl='" + loginUrl + '\'' +
                ", centerUrl='" + centerUrl + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", nativePay='" + nativePay + '\'' +
                ", normalCenterUrl='" + normalCenterUrl + '\'' +
                ", normalFloatUrl='" + normalFloatUrl + '\'' +
                ", rebateFloatUrl='" + rebateFloatUrl + '\'' +
                '}';
    }
}
