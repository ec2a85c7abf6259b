package com.alrerix.uc.prefs;

import android.os.Environment;

public final class StorageChecker {

    /**
     * External storage is mounted and this app may write to its root.
     */
    public static boolean isAllowed() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().canWrite();
        } catch (Throwable e) {
            return false;
        }
    }
}
