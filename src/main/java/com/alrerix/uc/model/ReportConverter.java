package com.alrerix.uc.model;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Between the component's report beans and those of the report RPC.
 */
public final class ReportConverter {

    public static DataReportRequest toDataReportRequest(ReportRequest request) {
        if (request == null) {
            return null;
        }
        DataReportRequest out = new DataReportRequest();
        out.version = request.version;
        out.platform = request.platform;
        out.osVersion = request.osVersion;
        out.deviceId = request.deviceId;
        out.data = request.data;
        out.osType = request.osType;
        out.appVersion = request.appVersion;
        out.extraParams = request.extraParams;
        out.gameId = request.gameId;
        out.adId = request.adId;
        return out;
    }

    public static ServerResult toServerResult(DataReportResult result) {
        if (result == null) {
            return null;
        }
        ServerResult out = new ServerResult();
        out.status = result.resultCode;
        return out;
    }
}
