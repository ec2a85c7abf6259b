/*
 * Routes log text to one optional static callback. Each level method formats "[tag][msg]" and
 * hands it to printLog, which adds a fixed SDK label and a 12-hour hh:mm:ss.SSS timestamp. With no
 * callback set nothing is output, and errors from formatting or from the callback are swallowed.
 */
package com.alrerix.uc.support;

import com.alrerix.uc.sdk.SdkEnv.LogCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static final String TAG = "alipaysdk";
    public static LogCallback callback = null;

    public static void logInfo(String tag, String msg) {
        printLog(formatTag(tag, msg));
    }

    public static void logDebug(String tag, String msg) {
        printLog(formatTag(tag, msg));
    }

    public static void logWarning(String tag, String msg) {
        printLog(formatTag(tag, msg));
    }

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void logEvent(String tag, String msg) {
        printLog(formatTag(tag, msg));
    }

    public static void printLog(String log) {
        try {
            // The callback is shared static state, so messages logged before setCallback is called
            // are dropped.
            if (callback != null) {
                callback.onLog(String.format("[AlipaySDK] %s %s", new Object[]{new SimpleDateFormat("hh:mm:ss.SSS", Locale.getDefault()).format(new Date()), log}));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Renders the full stack trace, including causes, as the text printStackTrace writes.
     */
    public static String stackTraceOf(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        printLog(formatTag(tag, msg) + " " + stackTraceOf(throwable));
    }

    public static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            try {
                printLog(stackTraceOf(throwable));
            } catch (Throwable ignored) {
            }
        }
    }

    public static String formatTag(String tag, String msg) {
        // A null tag or message becomes empty, so formatTag(null, "x") gives "[][x]".
        return String.format("[%s][%s]", new Object[]{tag == null ? "" : tag, msg == null ? "" : msg});
    }
}
