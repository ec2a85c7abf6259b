/*
 * Stand-in for the outside mobile RPC client (com.alipay mrpc) and the report server behind it, which cannot be had.
 * The calls are answered in this process: the server keeps each log and report it is sent (in logs and reports),
 * and answers as the callers read it.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class h extends w {
    public static final List<String> logs = new CopyOnWriteArrayList<String>();
    public static final List<DataReportRequest> reports = new CopyOnWriteArrayList<DataReportRequest>();

    public h(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, final aa options) {
        if (service == BugTrackMessageService.class) {
            return service.cast(new BugTrackMessageService() {
                public String logCollect(String content) {
                    String log = unpack(content);
                    if (log != null) {
                        logs.add(log);
                    }
                    return "{\"success\":" + (log != null) + "}";
                }
            });
        }
        if (service == DataReportService.class) {
            return service.cast(new DataReportService() {
                public DataReportResult reportData(DataReportRequest request) {
                    DataReportResult result = new DataReportResult();
                    boolean known = options.appId != null && options.appId.trim().length() > 0;
                    if (known) {
                        reports.add(request);
                    }
                    result.resultCode = known ? "SUCCESS" : "APPKEY_ERROR";
                    return result;
                }
            });
        }
        return null;
    }

    /** Base64 of a 4-byte big-endian length of the UTF-8 text followed by its gzip; null when it does not match. */
    static String unpack(String content) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(content)));
            int length = in.readInt();
            GZIPInputStream gzip = new GZIPInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = gzip.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.size() == length ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
