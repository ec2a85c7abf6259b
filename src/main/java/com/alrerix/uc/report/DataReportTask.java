package com.alrerix.uc.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

/**
 * Sends one report off the caller's thread and leaves the answer where ReportClientImpl.report polls for it.
 */
public final class DataReportTask implements Runnable {
    public final ReportClientImpl client;
    public final DataReportRequest request;

    public DataReportTask(ReportClientImpl client, DataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        ReportClientImpl.setLastResult(ReportClientImpl.getDataReportService(client).reportData(request));
    }
}
