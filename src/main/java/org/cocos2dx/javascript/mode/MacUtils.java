/*
 * Looks for a hardware address by scanning the device's network interfaces for ones named wlan0
 * and eth0. It hex-encodes each address it finds and logs both results. It returns the wlan0 value
 * when present, otherwise the eth0 value, otherwise null.
 */
package org.cocos2dx.javascript.mode;

import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacUtils {
    protected static final String TAG = "MacUtils";

    private static void safeLogMacAddress(String macType, String macAddress) {
        Log.i(TAG, String.format("macType=%s, macAddress=%s", macType, (macAddress== null ? "" : macAddress)));
    }
    /**
     * When several interfaces share a name, the last one seen wins. A SocketException while
     * reading one interface skips only that interface.
     */
    private static String getMachineHardwareAddress() {
        Enumeration interfaces = null;
        try {
            interfaces =  NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String wlan0Address = null;
        String eth0Address = null;
        NetworkInterface iF = null;
        // This is null when getNetworkInterfaces threw, and in that case null is returned without
        // logging.
        if (interfaces == null) { return null; }
        while (interfaces.hasMoreElements()) {
            iF = (NetworkInterface) interfaces.nextElement();
            if (iF == null) {
                continue;
            }
            try {
                String ifacetype = iF.getName();

                if (ifacetype.equals("wlan0")) {
                    wlan0Address = bytesToString(iF.getHardwareAddress()); // "wlan0" 无线局域Mac地址
                }

                if (ifacetype.equals("eth0")) {
                    eth0Address = bytesToString(iF.getHardwareAddress()); // "eth0" 有线网卡Mac地址
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        safeLogMacAddress("wlan0", wlan0Address);
        safeLogMacAddress("eth0", eth0Address);

        if (wlan0Address != null) {
            return wlan0Address;
        }else if(eth0Address != null){
            return eth0Address;
        }else {
            return null;
        }
    }
    /**
     * Produces two uppercase hex digits per byte with no separators. For example, bytes 0x0A and
     * 0xFF give "0AFF", since a negative byte is formatted as its unsigned value. Null or empty
     * input gives null.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            buf.append(String.format("%02X", b));
        }
        return buf.toString();
    }
}
