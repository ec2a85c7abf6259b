package com.alrerix.uc.realname;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class RealNameInfo extends BaseTask {

    @SerializedName("state")
    private int state;
    @SerializedName("idcard")
    private String idCard;
    @SerializedName("cname")
    private String realName;
    @SerializedName("age")
    private int age;
    @SerializedName("adult")
    private int adult;
    @SerializedName("time")
    private String time;
    @SerializedName("sign")
    private String sign;

    public int getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(Integer adult) {
        this.adult = adult;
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
}
