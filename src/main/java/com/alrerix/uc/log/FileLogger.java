/*
 * Appends tagged lines to one log file whose directory, name and tag are set by configure, and
 * keeps that file under a fixed size. log and logException each turn their input into a one-item
 * list and pass it to writeLines. writeLines formats the line, creates the directory and file if
 * needed, then appends or overwrites. All methods are static synchronized on the class, so
 * concurrent callers write whole lines one at a time. Nothing is written until configure has set a
 * non-blank file name and tag.
 */
package com.alrerix.uc.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.alrerix.uc.util.StringUtils;

/**
 * 日志桩代码，用于指定何时创建日志，创建什么样的日志等
 *
 */
public final class FileLogger {
    // 日志路径
    public static String logDir = "";
    // 日志标识
    public static String logTag = "";
    // 日志文件名称
    public static String logFileName = "";


    /**
     * 记录一行日志内容
     *
     * @param str 要记录的日志内容
     */
    public static synchronized void log(String str) {
        List<String> list = new ArrayList<String>();
        list.add(str);

        writeLines(list);
    }


    /**
     * 记录一个异常的内容
     *
     * @param t 异常
     */
    public static synchronized void logException(Throwable t) {
        List<String> list = new ArrayList<String>();

        // A null throwable still produces an entry with an empty item, so the written line is just
        // the tag followed by ", ".
        String logstr = "";
        if (t != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            logstr = sw.toString();
        }

        list.add(logstr);

        writeLines(list);
    }


    /**
     * 配置FileLogger
     *
     * @param logDir      日志文件存放的路径
     * @param logFileName 日志输出文件名
     * @param logTag      日志标识
     */
    public static synchronized void configure(String logDir, String logFileName, String logTag) {
        FileLogger.logDir = logDir;
        FileLogger.logFileName = logFileName;
        FileLogger.logTag = logTag;
    }


    /**
     * 写入多行日志
     *
     * @param outList {@link List}&lt;{@link String}&gt;
     */
    public static synchronized void writeLines(List<String> outList) {
        // 参数校验
        if (StringUtils.isBlank(logFileName) || StringUtils.isBlank(logTag)) {
            return;
        }

        // Line format is the tag, then ", " before each item, then a newline; tag "UC" with items
        // "a" and "b" gives "UC, a, b\n".
        StringBuffer sb = new StringBuffer();
        sb.append(logTag);
        for (String item : outList) {
            sb.append(", " + item);
        }
        sb.append("\n");

        try {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File logFile = new File(logDir, logFileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // 如果日志文件超出了最大尺寸，则将其清空重新来过
            final int MAX_LOG_FILE_SIZE = (1 << 10) * 50;
            long fileSize = logFile.length();
            long logContentSize = sb.length();
            FileWriter writer = null;

            // The limit is 50 × 1024 = 51200. With a 51000-byte file and a 300-char line the sum
            // 51300 exceeds it, so the file is reopened without append, truncated, and then holds
            // only the new line.
            if (fileSize + logContentSize <= MAX_LOG_FILE_SIZE) {
                writer = new FileWriter(logFile, true);

            } else {
                // 文件尺寸超出了限制清空后重新写入
                writer = new FileWriter(logFile);
            }
            
            try {
                writer.write(sb.toString());
                writer.flush();
            } finally {
                // Closing in finally releases the file handle even if write or flush throws. The
                // outer catch then swallows that failure, so logging never throws to callers.
                writer.close();
            }

        } catch (Exception e) {
        }
    }
}
