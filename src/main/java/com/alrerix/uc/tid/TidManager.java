/*
 * Obtains a tid and client key, preferring the pair stored by ReportClient. If none is stored, it
 * falls back to an HTTP request to the tid URL and saves the JSON reply back through ReportClient.
 * Each entry point first runs ensureInitialized so that ConfigStore is set up. Network fetches
 * happen only off the main thread: there, loadTid returns null when nothing valid is stored, and
 * resetTid throws.
 */
package com.alrerix.uc.tid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alrerix.uc.config.AppConfig;
import com.alrerix.uc.config.ConfigStore;
import com.alrerix.uc.net.HttpRequest;
import com.alrerix.uc.protocol.HttpResponse;
import com.alrerix.uc.support.DeviceInfo;
import com.alrerix.uc.support.Logger;
import com.alrerix.uc.system.SystemInfo;

import org.json.JSONObject;

public class TidManager {

    /**
     * Returns null when ReportClient reports empty, and no expiry check is made here.
     */
    public static TidInfo buildTidInfo(Context context) {
        ReportClient client = ReportClient.getInstance(context);
        if (client.isEmpty()) {
            return null;
        }
        return new TidInfo(client.getTid(), client.getClientKey(), client.getTimestamp());
    }

    public static void ensureInitialized(Context context) {
        // A null context skips initialization; otherwise ConfigStore.init runs on every call.
        if (context == null) {
            return;
        }
        ConfigStore.getInstance().init(context);
    }

    public static String getImei(Context context) {
        ensureInitialized(context);
        // Returns DeviceInfo's fixed default rather than a value read from the device.
        return DeviceInfo.getInstance(context).getDefaultImei();
    }

    public static String getImsi(Context context) {
        ensureInitialized(context);
        return DeviceInfo.getInstance(context).getDefaultImsi();
    }

    public static String getSystemId(Context context) {
        ensureInitialized(context);
        // SystemInfo is refreshed before every read, so each call repeats that work.
        SystemInfo.refresh();
        return SystemInfo.getSystemId();
    }

    public static String getSerial(Context context) {
        ensureInitialized(context);
        SystemInfo.refresh();
        return SystemInfo.getSerial();
    }

    // Returns the stored tid; fetches a new one only when called off the main thread
    public static synchronized TidInfo loadTid(Context context) {
        TidInfo info = null;
        Logger.logDebug("mspl", "load_create_tid");
        ensureInitialized(context);
        TidInfo cached = loadStoredTid(context);
        // Without a valid stored tid, a main-thread call returns null instead of blocking on the
        // network. Off the main thread a fetch is tried, and if it throws, the invalid cached
        // value is returned.
        if (TidInfo.isInvalid(cached)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return null;
            }
            try {
                info = fetchTid(context);
            } catch (Throwable ignored) {
                info = cached;
            }
        } else {
            info = cached;
        }
        return info;
    }

    public static TidInfo loadStoredTid(Context context) {
        ensureInitialized(context);
        TidInfo info = toTidInfo(context, ReportClient.getInstance(context));
        if (info == null) {
            Logger.logDebug("mspl", "load_tid null");
        }
        return info;
    }

    public static boolean resetTid(Context context) throws Exception {
        TidInfo info = null;
        Logger.logDebug("mspl", "reset_tid");
        // This check runs before the cache is cleared, so a main-thread call leaves the stored tid
        // untouched.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception("Must be called on worker thread");
        }
        ensureInitialized(context);
        // The cache is cleared before fetching, so a failed fetch leaves no stored tid and the
        // method returns false.
        clearCache(context);
        try {
            info = fetchTid(context);
        } catch (Throwable ignored) {
        }
        return !TidInfo.isInvalid(info);
    }

    public static void clearCache(Context context) {
        ReportClient.getInstance(context).clear();
    }

    public static synchronized String getTidValue(Context context) {
        TidInfo cached = loadTid(context);
        // Yields "" when no valid tid is available, including a main-thread call with nothing
        // stored.
        return TidInfo.isInvalid(cached) ? "" : cached.getTid();
    }

    public static TidInfo fetchTid(Context context) throws Exception {
        HttpResponse response = null;
        try {
            response = new HttpRequest().send(AppConfig.getTidUrl(), context);
            if (response == null) {
                return null;
            }
            JSONObject json = new JSONObject(response.getBody());
            ReportClient client = ReportClient.getInstance(context);
            String tid = json.optString("tid");
            // getString throws when client_key is missing, and the catch turns that into null. An
            // empty tid or key skips saving, and the returned info then reflects whatever
            // ReportClient already held.
            String key = json.getString("client_key");
            if (!(TextUtils.isEmpty(tid) || TextUtils.isEmpty(key))) {
                client.save(tid, key);
            }
            return toTidInfo(context, client);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static TidInfo toTidInfo(Context context, ReportClient client) {
        // Returns null for a null or expired client. Otherwise the record may still have an empty
        // tid, which callers detect with isInvalid.
        if (client == null || client.isExpired()) {
            return null;
        }
        return new TidInfo(client.getTid(), client.getClientKey(), client.getTimestamp());
    }
}
