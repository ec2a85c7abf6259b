package com.alrerix.uc.system;

import android.os.Build;

/**
 * The build id and serial number, read again on refresh.
 */
public final class SystemInfo {
    private static String systemId = "";
    private static String serial = "";

    @SuppressWarnings("deprecation")
    public static synchronized void refresh() {
        systemId = Build.ID;
        serial = Build.SERIAL;
    }

    public static synchronized String getSystemId() {
        return systemId;
    }

    public static synchronized String getSerial() {
        return serial;
    }
}
