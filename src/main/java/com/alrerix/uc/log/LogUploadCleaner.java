/*
 * Uploads the newest finished daily log file from a local directory and deletes the older ones.
 * startAsync runs the work on a new thread through CleanupTask, which calls runCleanup, which
 * calls pruneAndUpload on the instance. pruneAndUpload reads the chosen file and wraps it with
 * buildErrorJson. It passes the result to the uploader's logCollect, and that result decides
 * whether the file is kept.
 */
package com.alrerix.uc.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.alrerix.uc.api.ReportService;
import com.alrerix.uc.util.FileUtils;

/**
 * 清理文件日志以及调用上传组件上传日志内容
 *
 */
public final class LogUploadCleaner {
    public File logDir = null;
    public ReportService uploader = null;

    /**
     * 构造函数
     *
     * @param logDir 本地日志目录
     * @param uploader 上传接口类 {@link ReportService}
     */
    public LogUploadCleaner(String logDir, ReportService uploader) {
        this.logDir = new File(logDir);
        this.uploader = uploader;
    }

    /**
     * 执行日志清理与上传
     *
     * @throws JSONException
     */
    public static void runCleanup(LogUploadCleaner cleaner) throws JSONException {
        cleaner.pruneAndUpload();
    }

    /**
     * 导出日志文件内容转换为Json字符串
     *
     * @return 经Json格式化的字符串
     */
    public static String buildErrorJson(String logContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "id");
            jsonObject.put("error", logContent);

        } catch (Exception e) {
            // An empty string is returned if building the object fails. Otherwise the result has
            // two keys: type with the fixed value "id", and error with the file content.
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * 用于将过期的日志清理，并将最后一条日志上传
     *
     * @throws JSONException
     */
    private synchronized void pruneAndUpload() throws JSONException {
        if (logDir == null) {
            return;
        }

        if (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
            return;
        }

        List<String> fileNameList = new ArrayList<String>();
        String[] logfiles = logDir.list();
        for (String str : logfiles) {
            fileNameList.add(str);
        }
        // Sorting by name puts files in date order when their names follow the yyyyMMdd.log
        // pattern used for today's name below, so the last entry is the newest.
        Collections.sort(fileNameList);
        String lastLogFileName = fileNameList.get(fileNameList.size() - 1);
        int fileNameCount = fileNameList.size();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date curDate = Calendar.getInstance().getTime();
        String todayFileName = sdf.format(curDate) + ".log";

        // Today's file may still be written, so it is neither uploaded nor deleted: the previous
        // name is chosen and the delete count drops by one. If today's file is the only one,
        // nothing happens.
        if (lastLogFileName.equals(todayFileName)) {
            if (fileNameList.size() < 2) {
                return;
            }

            lastLogFileName = fileNameList.get(fileNameList.size() - 2);
            --fileNameCount;
        }

        String errorjson = this.buildErrorJson(FileUtils.readFileContent(this.logDir.getAbsolutePath(), lastLogFileName));
        // A failed upload lowers the count again, so the chosen file survives for the next run.
        // With files A, B and today's T, B is uploaded; success deletes A and B, while failure
        // deletes only A.
        if (uploader.logCollect(errorjson) == false) {
            --fileNameCount;
        }

        // Deletion covers the first fileNameCount sorted names, whose last entry is the uploaded
        // file when the upload succeeded. Delete results are ignored.
        for (int i = 0; i < fileNameCount; ++i) {
            String logfile = fileNameList.get(i);
            File file = new File(this.logDir, logfile);
            file.delete();
        }
    }

    /**
     * 异步调用本类的Runnable实现
     */
    public final void startAsync() {
        // Each call starts a new thread. pruneAndUpload is synchronized on the instance, so
        // overlapping runs on one cleaner execute one after another.
        Thread workThread = new Thread(new CleanupTask(this));
        workThread.start();
    }
}
