package com.alrerix.uc.api;

import com.alrerix.uc.model.ReportRequest;
import com.alrerix.uc.model.ServerResult;

import org.json.JSONException;

/**
 *
 * 业务日志上报接口
 *
 */

public interface ReportService {
    
    /**
     * 上报数据
     *
     * @param request 上报请求
     * @return ServerResult
     * @throws InterruptedException 请求异常
     */
    ServerResult sendRequest(ReportRequest request) throws InterruptedException;

    /**
     * 日志上报
     *
     * @param content 上报内容
     * @throws JSONException 请求异常
     */
    boolean logCollect(String content) throws JSONException;
}
