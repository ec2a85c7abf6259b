package com.alrerix.uc.report;

import android.content.Context;

import com.alrerix.uc.api.ReportService;
import com.alrerix.uc.api.ReportServiceImpl;

public class ReportClientFactory {

	/**
	 * 获取数据上报客户端实例
	 * 
	 * @param context 上下文
	 * @param rpcApp  应用标识
	 * @return 上报客户端句柄 {@link ReportClient}
	 */
	public static ReportClient getReportClient(Context context, String rpcApp) {
        // A null context gives null. Otherwise the shared instance is returned, and its appId is
        // fixed by the first call.
        if (context == null) return null;
        return ReportClientImpl.getInstance(context, rpcApp);
    }
	
	/**
	 * 获取日志上报客户端实例，请见{@link ReportService}
	 * 
	 * @param context  上下文
	 * @param rpcApp   应用标识
	 * @return {@link ReportService}
	 */
	public static ReportService getLogCollector(Context context, String rpcApp){
		// A null context gives null.
		if (context == null) return null;
		return ReportServiceImpl.getInstance(context, rpcApp);
	}

    /**
     * 获取用于传参使用的空句柄
     *
     * @return NULL
     */
    public static String getNullValue() {
        // Always returns null.
        return null;
    }
}
