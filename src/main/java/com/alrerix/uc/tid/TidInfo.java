/*
 * Immutable record of a tid, its client key and a timestamp, with a check that treats a null
 * record or an empty tid as invalid.
 */
package com.alrerix.uc.tid;

import android.text.TextUtils;

public class TidInfo {
    public final String tid;
    public final String clientKey;
    public final long timestamp;

    public TidInfo(String str, String str2, long timestamp) {
        this.tid = str;
        this.clientKey = str2;
        this.timestamp = timestamp;
    }

    /**
     * A record with an empty client key still counts as valid.
     */
    public static boolean isInvalid(TidInfo info) {
        return info == null || TextUtils.isEmpty(info.tid);
    }

    public String getTid() {
        return this.tid;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getClientKey() {
        return this.clientKey;
    }
}
