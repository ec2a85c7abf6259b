package com.alrerix.clogic.out;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user. Filled by Gson from the fusionLogin data, or by the H5 login callbacks.
 * isNew is "1" for a new account.
 */
public class SWUser {
    @SerializedName("rid")
    private String userId;
    @SerializedName("username")
    private String userName;
    @SerializedName("vsign")
    private String sign;
    private String time;
    @SerializedName("isnew")
    private String isNew;
    private String token;
    private int age;
    private int adult;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
