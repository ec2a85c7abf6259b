/*
 * Holds the Gson-mapped status reply for the time and index requests; callers compare show and
 * offline to 1.
 */
package com.alrerix.uc.request;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

/**
 * 描述：数据返回
 */
public class TimeStatusResponse extends BaseTask {
    /**
     * 是否显示提示，1是
     */
    @SerializedName("show")
    private int show;

    /**
     * 是否强制下线，1是
     */
    @SerializedName("offline")
    private int offline;

    /**
     * 时间
     */
    @SerializedName("time")
    private int time;

    /**
     * A missing key leaves the int at 0, which callers treat the same as any value other than 1.
     */
    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
