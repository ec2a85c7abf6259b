package com.alrerix.uc.tid;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.uc.config.AppConfig;
import com.alrerix.uc.support.PrefsStore;

/**
 * The stored TID and its client key, kept encrypted in the default preferences through PrefsStore.
 * A TID older than MAX_AGE_MILLIS counts as expired.
 */
public class ReportClient {
    public static final String KEY_TID = "tid";
    public static final String KEY_CLIENT_KEY = "client_key";
    public static final String KEY_TIMESTAMP = "tid_timestamp";
    public static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private final Context context;
    private final AppConfig config = new AppConfig();
    private String tid;
    private String clientKey;
    private long timestamp;

    public ReportClient(Context context) {
        this.context = context;
        tid = PrefsStore.getEncryptedValue(config, context, KEY_TID, "");
        clientKey = PrefsStore.getEncryptedValue(config, context, KEY_CLIENT_KEY, "");
        try {
            timestamp = Long.parseLong(PrefsStore.getEncryptedValue(config, context, KEY_TIMESTAMP, ""));
        } catch (NumberFormatException e) {
            timestamp = 0;
        }
    }

    public static ReportClient getInstance(Context context) {
        return new ReportClient(context);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(tid) || TextUtils.isEmpty(clientKey);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp > MAX_AGE_MILLIS;
    }

    public String getTid() {
        return tid;
    }

    public String getClientKey() {
        return clientKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized void clear() {
        PrefsStore.removeKey(context, KEY_TID);
        PrefsStore.removeKey(context, KEY_CLIENT_KEY);
        PrefsStore.removeKey(context, KEY_TIMESTAMP);
        tid = null;
        clientKey = null;
        timestamp = 0;
    }

    public synchronized void save(String tid, String clientKey) {
        long now = System.currentTimeMillis();
        PrefsStore.putEncryptedValue(config, context, KEY_TID, tid);
        PrefsStore.putEncryptedValue(config, context, KEY_CLIENT_KEY, clientKey);
        PrefsStore.putEncryptedValue(config, context, KEY_TIMESTAMP, String.valueOf(now));
        this.tid = tid;
        this.clientKey = clientKey;
        this.timestamp = now;
    }
}
