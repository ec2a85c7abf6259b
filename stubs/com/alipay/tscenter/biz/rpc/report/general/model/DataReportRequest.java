/*
 * Stand-in for the outside data-report request bean (com.alipay tscenter): the fields uc.model.ReportConverter fills.
 */
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String version;
    public String platform;
    public String osVersion;
    public String deviceId;
    public String data;
    public String osType;
    public String appVersion;
    public Map<String, String> extraParams;
    public String gameId;
    public String adId;
}
