/*
 * Holds a rebate reply that Gson fills from the JSON keys rebatestatus and hid, both as strings,
 * with one getter each.
 */
package com.alrerix.package_.rebate;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class RebateInfo extends BaseTask {
    @SerializedName("rebatestatus")
    public String rebateStatus;
    @SerializedName("hid")
    public String hid;


    public String getRebateStatus() {
        return rebateStatus;
    }

    public String getHid() {
        return hid;
    }
}
