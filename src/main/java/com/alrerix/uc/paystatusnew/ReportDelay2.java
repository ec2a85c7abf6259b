package com.alrerix.uc.paystatusnew;

import com.google.gson.annotations.SerializedName;

/**
 * One delayed pay report: the money to report and its delay in seconds.
 */
public class ReportDelay2 {
    @SerializedName("delay")
    private int delay;
    @SerializedName("money")
    private String money;

    public int getDelay() {
        return delay;
    }

    public String getMoney() {
        return money;
    }
}
