/*
 * Makes remote calls for data reports and log collection through two service proxies created once
 * per process. getInstance keeps a single instance built from the first context and app id. report
 * starts a DataReportTask on a new thread, then polls the static lastResult until a result appears
 * or a time limit passes; setLastResult is the public way to fill it. logCollect sends an error
 * message to the bug-track service and reads a success flag from its JSON reply.
 */
package com.alrerix.uc.report;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import com.alrerix.uc.util.StringUtils;

/**
 * 封装的RPC操作类，用于进行实际的RPC远程调用操作
 *
 */
public class ReportClientImpl implements ReportClient {
    public static ReportClientImpl instance = null;
    public w rpcClient = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;

    /**
     * Volatile so the waiting report call sees a value stored by another thread without locking.
     * It is static and shared by all callers.
     */
    public static volatile DataReportResult lastResult = null;

    /**
     * Lets only one report call at a time use lastResult.
     */
    private static final Object REPORT_LOCK = new Object();

    /**
     * 构造函数
     *
     * @param ctx 上下文
     * @param appId 应用关联ID
     */
    public ReportClientImpl(Context ctx, String appId) {
        // Both service proxies are obtained from one client using the same options object, which
        // is given appId.
        aa options = new aa();
        options.a(appId);
        rpcClient = new h(ctx);
        bugTrackService = rpcClient.a(BugTrackMessageService.class, options);
        dataReportService = rpcClient.a(DataReportService.class, options);
    }

    /**
     * 获取数据采集服务
     *
     * @param client 本类实例
     * @return 数据采集服务
     */
    public static DataReportService getDataReportService(ReportClientImpl client) {
        return client.dataReportService;
    }

    /**
     * 获取本类实例
     *
     * @param ctx 上下文
     * @param appId 应用关联ID
     * @return 本类实例
     */
    public static synchronized ReportClientImpl getInstance(Context ctx, String appId) {
        // Only the first call's ctx and appId are used; later calls get the same instance whatever
        // they pass.
        if (instance == null) {
            instance = new ReportClientImpl(ctx, appId);
        }

        return instance;
    }

    /**
     * 获取上次数据采集调用结果
     *
     * @return 数据采集应答
     */
    public static DataReportResult getLastResult() {
        return lastResult;
    }

	/**
	 * 保存上次数据采集调用结果
	 *
	 * @return 结果
	 */
    public static DataReportResult setLastResult(DataReportResult result) {
        lastResult = result;
        return lastResult;
    }


    /**
     * 数据采集接口
     *
     * @param request 数据采集请求
     * @return 数据采集应答
     * @throws InterruptedException 多线程打断时可能抛出的异常
     */
    @Override
    public DataReportResult report(DataReportRequest request) throws InterruptedException {
        if (request == null) {
            return null;
        }

        synchronized (REPORT_LOCK) {
            if (dataReportService != null) {
                // Cleared first so that a result left by an earlier call cannot be mistaken for
                // this request's answer.
                lastResult = null;
                Thread workThread = new Thread(new DataReportTask(this, request));
                workThread.start();

                // Polls every 50 ms while lastResult is null. i counts down from 300000 in steps
                // of 50, giving at most 6001 sleeps, about 300 seconds, after which null is
                // returned. An interrupt during sleep throws InterruptedException to the caller.
                for (int i = 300000; lastResult == null && i >= 0; i -= 50) {
                    Thread.sleep(50);
                }
            }

            // When dataReportService is null, no task starts and whatever lastResult already holds
            // is returned.
            return lastResult;
        }
    }

    /**
     * 日志上报接口
     *
     * @param errorMsg 错误信息串
     * @return 日志上报结果
     * @throws JSONException 生成Json对象可能抛出的异常
     */
    @Override
    public boolean logCollect(String errorMsg) throws JSONException {
        if (StringUtils.isBlank(errorMsg)) {
            return false;
        }

        if (bugTrackService != null) {
            String collectResultJson = null;

            try {
                // The message passes through StringUtils.compressWithLengthToBase64 before
                // sending. A failure here or in the remote call leaves collectResultJson null, and
                // the method returns false.
                String errorMsg4Base64 = StringUtils.compressWithLengthToBase64(errorMsg);
                collectResultJson = bugTrackService.logCollect(errorMsg4Base64);
            } catch (Throwable t) {
                // 调用远程接口可能会抛异常，可以捕捉到且不做处理
            }

            if (StringUtils.isBlank(collectResultJson) == false) {
                // If a non-blank reply is not a JSON object or lacks the success key, org.json
                // throws JSONException, which propagates to the caller. Otherwise the success
                // value is returned as a Boolean.
                JSONObject jsonObject = new JSONObject(collectResultJson);
                Object success_obj = jsonObject.get("success");
                
                return (Boolean) success_obj;
            }
        }

        return false;
    }
}
