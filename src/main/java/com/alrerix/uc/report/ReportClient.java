package com.alrerix.uc.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * Declares two remote calls: data reporting, which may be interrupted while waiting, and log
 * collection, whose acceptance comes back as a boolean.
 */
public interface ReportClient {

    /**
     * 数据采集接口
     *
     * @param request 数据采集请求
     * @return 数据采集应答
     * @throws InterruptedException 多线程打断时可能抛出的异常
     */
    DataReportResult report(DataReportRequest request) throws InterruptedException;

    /**
     * 日志上报接口
     *
     * @param errorMsg 错误信息串
     * @return 日志上报结果
     * @throws JSONException 生成Json对象可能抛出的异常
     */
    boolean logCollect(String errorMsg) throws JSONException;
}
