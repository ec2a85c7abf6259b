/*
 * Shows short toasts from raw text or a named string resource, throttled so at most one appears
 * per second. All three methods share the static lastToastTime, so a toast from any of them
 * suppresses the others; a suppressed call returns without updating the timestamp.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Zero means no toast has been shown yet, which lets the first call skip the time check.
     */
    private static long lastToastTime = 0L;

    public static void showResToast(Context c, String resName) {
        if (c == null || TextUtils.isEmpty(resName)) {
            return;
        }
        if (lastToastTime > 0) {
            long now = System.currentTimeMillis();
            // The window is inclusive: after a toast at 5000 ms, a call at 6000 is dropped and one
            // at 6001 is shown.
            if (now - lastToastTime <= 1000L) {
                // Only this method logs a suppressed call.
                Log.i("xqx-test", "一秒内重复点击");
                return;
            } else {
                // The timestamp is set before the resource lookup, so a failing lookup still
                // starts a new window.
                lastToastTime = System.currentTimeMillis();
                int resId = ResourceUtils.getStringId(c, resName);
                String msg = c.getResources().getString(resId);
                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
            }

        } else {
            lastToastTime = System.currentTimeMillis();
            int resId = ResourceUtils.getStringId(c, resName);
            String msg = c.getResources().getString(resId);
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showResToastWithTag(Context c, String resName, String tag) {
        if (c == null || TextUtils.isEmpty(resName)) {
            return;
        }
        if (lastToastTime > 0) {
            long now = System.currentTimeMillis();
            if (now - lastToastTime <= 1000L) {
                return;
            } else {
                lastToastTime = System.currentTimeMillis();
                int resId = ResourceUtils.getStringId(c, resName);
                String msg = c.getResources().getString(resId);
                // The tag is appended after a comma and space; a null tag appears as the text
                // null.
                Toast.makeText(c, msg + ", " + tag, Toast.LENGTH_SHORT).show();
            }

        } else {
            lastToastTime = System.currentTimeMillis();
            int resId = ResourceUtils.getStringId(c, resName);
            String msg = c.getResources().getString(resId);
            Toast.makeText(c, msg + ", " + tag, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context c, String msg) {
        if (c == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (lastToastTime > 0) {
            long now = System.currentTimeMillis();
            if (now - lastToastTime <= 1000L) {
                return;
            } else {
                lastToastTime = System.currentTimeMillis();
                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
            }

        } else {
            lastToastTime = System.currentTimeMillis();
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
