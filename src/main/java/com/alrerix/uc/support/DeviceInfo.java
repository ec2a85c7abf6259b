/*
 * Collects device identifiers through a lazily created shared instance that reads the Wi‑Fi MAC
 * once, at construction. The IMEI and IMSI come back as fixed zero-filled defaults. The locale and
 * network type are read fresh on each static call.
 */
package com.alrerix.uc.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class DeviceInfo {
    public static final String DEFAULT_MAC = "00:00:00:00:00:00";
    public static DeviceInfo instance = null;
    public String mac;

    /**
     * Any failure while reading the MAC, including a missing Wi‑Fi service, is logged. The finally
     * block then sets mac to DEFAULT_MAC, so after construction mac is never empty.
     */
    public DeviceInfo(Context context) {

        String tmpMac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            tmpMac = wifiManager.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(tmpMac)) {
                mac = tmpMac;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            // Fall back to a zero address when none could be read
            if (TextUtils.isEmpty(mac)) {
                mac = DEFAULT_MAC;
            }
        }
    }

    /**
     * The instance is created on the first call only, and later calls ignore their context.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getResources().getConfiguration().locale.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    public String getDefaultImei() {
        return "000000000000000";
    }

    public String getDefaultImsi() {
        return "000000000000000";
    }


    /**
     * Joins the IMEI and IMSI with a bar, and an empty IMSI is replaced by fifteen zeros. With the
     * defaults the key is 31 characters either way.
     */
    public String getDeviceKey() {
        String prefix = getDefaultImei() + "|";
        String imsi = getDefaultImsi();
        if (TextUtils.isEmpty(imsi)) {
            return prefix + "000000000000000";
        }
        return prefix + imsi;
    }

    public String getMac() {
        return this.mac;
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        try {
            NetworkInfo tmpNetInfo = connectivityManager.getActiveNetworkInfo();
            // Type 0 is the mobile type, and its subtype is mapped through
            // NetworkType.fromSubtype. Type 1 gives WIFI. Any other type, no active network, or an
            // exception gives NONE.
            if (tmpNetInfo == null || tmpNetInfo.getType() != 0) {
                return (tmpNetInfo == null || tmpNetInfo.getType() != 1) ? NetworkType.NONE : NetworkType.WIFI;
            } else {
                return NetworkType.fromSubtype(tmpNetInfo.getSubtype());
            }
        } catch (Exception ignored) {
            return NetworkType.NONE;
        }
    }

    public static String getDeviceKeyPrefix(Context context) {
        // With the default 31-character key, this returns the first eight characters of the IMEI
        // part.
        return getInstance(context).getDeviceKey().substring(0, 8);
    }
}
