package com.alrerix.uc.paystatusnew;

import com.alrerix.clogic.in.task.BaseTask;
import com.alrerix.uc.api2.ApiClient;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The status of one order. Status 2 means paid. The delayed pay reports come as a JSON text.
 */
public class PayStatusNewResponse extends BaseTask {
    @SerializedName("status")
    private int status;
    @SerializedName("price")
    private String price;
    @SerializedName("paytype")
    private String payType;
    @SerializedName("paytime")
    private String payTime;
    @SerializedName("reportdelay")
    private String reportDelay;

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }

    /**
     * Null when the server sent no reports.
     */
    public List<ReportDelay2> parseReportDelays() {
        return ApiClient.gson.fromJson(reportDelay, new TypeToken<List<ReportDelay2>>() {
        }.getType());
    }
}
