/*
 * Creates one shared report service on first use and forwards each call to a ReportClient from
 * ReportClientFactory. The client is held in a static field, so getInstance must succeed with a
 * non-null context before sendRequest or logCollect run. sendRequest converts the request with
 * ReportConverter, passes it to the client, and converts the client's reply back into a
 * ServerResult.
 */
package com.alrerix.uc.api;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alrerix.uc.model.ReportConverter;
import com.alrerix.uc.model.ReportRequest;
import com.alrerix.uc.model.ServerResult;
import com.alrerix.uc.report.ReportClient;
import com.alrerix.uc.report.ReportClientFactory;

import org.json.JSONException;

/**
 *
 * 业务日志上报接口实现类
 *
 */

public class ReportServiceImpl implements ReportService {

    /**
     * 单例对象
     */
    public static ReportService instance;

    public static ReportClient delegate;

    /**
     * 单例模式
     *
     * @param context 上下文对象
     * @param appKey  上报key
     * @return ReportService
     */
    public static ReportService getInstance(Context context, String appKey) {
        if (context == null) {
            return null;
        }
        // Only the first call with a non-null context builds the client. A later call with another
        // appKey gets the same instance and the client made for the first key.
        if (instance == null) {
            delegate = ReportClientFactory.getReportClient(context, appKey);
            instance = new ReportServiceImpl();
        }

        return instance;
    }

    @Override
    public ServerResult sendRequest(ReportRequest request) throws InterruptedException {
        DataReportRequest dataReportRequest = ReportConverter.toDataReportRequest(request);
        // The client's reply goes straight into the converter, so a client failure reaches the
        // caller as is.
        return ReportConverter.toServerResult(delegate.report(dataReportRequest));
    }

    @Override
    public boolean logCollect(String content) throws JSONException {
        return delegate.logCollect(content);
    }

}
