/*
 * Collects device and app identifiers and keeps one persistent device id. getDeviceId reads the
 * AES-encrypted id from an app-private file, falls back to a copy on external storage, and copies
 * whichever it found to the other place; failing both, it generates a new id and saves it through
 * saveDeviceId. The other getters read platform services or package info and return a fixed string
 * on failure. The IMEI is cached in a static field after the first successful read.
 */
package com.alrerix.package_.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alrerix.uc.util2.IdGenerator;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Empty means not yet read, and getImei returns any non-empty value here without querying the
     * phone again.
     */
    public static String imei = "";

    /**
     * Both copies hold the same Base64 ciphertext from AesCipher, stored under the name from
     * StoragePaths.deviceIdFileKey, so getDeviceId can read either one.
     */
    public static void saveDeviceId(Context context, String deviceid) {
        if (context == null) {
            return;
        }
        String logDebugInfo = "DeviceInfoHelper saveOrUpdateDeviceId() is called";
        Logger.logDebug(logDebugInfo);
        // Empty ids are not stored, so a later getDeviceId will generate a fresh one.
        if (TextUtils.isEmpty(deviceid)) {
            return;
        }

        AesCipher cipher = new AesCipher();
        String encryptData = cipher.encryptString(deviceid);
        // A null ciphertext from a failed encryption makes writeFile return false, and the
        // external copy is still attempted.
        if (FileStorage.writeFile(context, StoragePaths.deviceIdFileKey(), encryptData)) {
            String content = "save device id to app file successfully";
            Logger.logDebug(content);
        } else {
            String content = "save device id to app file failed";
            Logger.logDebug(content);
        }

        // 设备id保存到app文件中，也保存到sd卡：xxx/deviceid/xxx
        if (SdCardFileUtil.writeSdCardFile(context, StoragePaths.deviceIdFilePath(context), encryptData)) {
            Logger.logDebug("save device id to sd card file successfully");
        } else {
            Logger.logDebug("save device id to sd card file failed");
        }
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }

        String deviceId = "";
        // Without plugin info from the session, no id is read or generated and "" comes back, so
        // the session must be set up first.
        if (SessionManager.getInstance().getPluginInfo() == null) {
            return deviceId;
        }

        String logDebugInfo = "DeviceInfoHelper getDeviceId() is called";
        Logger.logDebug(logDebugInfo);

        // 先从保存到app文件中读取设备id
        String encryptData = FileStorage.readFile(context, StoragePaths.deviceIdFileKey());
        // The app file wins when both exist, and the external copy is then overwritten with it,
        // keeping the two in step.
        if (TextUtils.isEmpty(encryptData)) {
            String content = "not get the deviceId from the app file";
            Logger.logError(content);
            // 如果失败，再从统一保存到sd卡中文件读取：xxx/deviceid/xxx
            encryptData = SdCardFileUtil.readSdCardFile(context, StoragePaths.deviceIdFilePath(context));
            if (TextUtils.isEmpty(encryptData)) {
                String tips = "not get the deviceId from the sd card file, so generate it";
                Logger.logError(tips);
            } else {
                String logDebug = "get the deviceId from the sd card file";
                Logger.logDebug(logDebug);
                // Restores the app-private copy from the external one, so the next call finds the
                // id in the app file.
                FileStorage.writeFile(context, StoragePaths.deviceIdFileKey(), encryptData);
            }
        } else {
            String tips = "get the deviceId from the app file";
            Logger.logDebug(tips);
            SdCardFileUtil.writeSdCardFile(context, StoragePaths.deviceIdFilePath(context), encryptData);
        }
        // Data is empty here only when neither location held a value. The new id is then saved to
        // both places before being returned.
        if (TextUtils.isEmpty(encryptData)) {
            deviceId = IdGenerator.generate();
            saveDeviceId(context, deviceId);
        } else {
            AesCipher cipher = new AesCipher();
            // The result is null if the stored text does not decode or decrypt.
            deviceId = cipher.decryptString(encryptData);
        }

        return deviceId;
    }

    /**
     * 获取app包名
     */
    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /** 运营商 **/
    public static String getCarrierType(Context context) {
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            String operator = manager.getSimOperator();
            // The SIM operator code is matched against fixed strings. "46000" and "46002" give 1,
            // "46001" gives 2, "46003" gives 3, and any other or null code keeps the default 4. A
            // missing telephony service ends in the catch and gives "".
            int carrier = 4;
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    carrier = 1;
                } else if (operator.equals("46001")) {
                    carrier = 2;
                } else if (operator.equals("46003")) {
                    carrier = 3;
                }
            }
            return String.valueOf(carrier);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A non-Activity context or a missing READ_PHONE_STATE permission gives "" without caching, so
     * a later call can still succeed.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if (context == null) {
            return "";
        }
        if (context instanceof Activity) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionHelper.hasPermission((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    // When the version check reports true, the IMEI is not read and "" is
                    // returned. Because "" counts as not cached, the next call checks again.
                    if (PermissionHelper.isPhoneVersionAboveTen((Activity) context)) {
                        imei = "";
                        return imei;
                    }
                    manager.getDeviceId();
                    try {
                        // From API 26, the per-slot getImei is tried for slot 0 and then slot 1.
                        // Earlier versions use getDeviceId and then the reflective
                        // getDeviceId(int) for slot 1.
                        if (Build.VERSION.SDK_INT >= 26) {
                            imei = manager.getImei(0);
                            if (TextUtils.isEmpty(imei)) {
                                imei = manager.getImei(1);
                            }
                        } else {
                            imei = manager.getDeviceId();
                            if (TextUtils.isEmpty(imei)) {
                                imei = invokeTelephonyIntMethod(context,"getDeviceId", 1);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the slot-specific calls falls back to the plain
                        // getDeviceId value.
                        imei = manager.getDeviceId();
                    }
                    return imei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Looks up a public method with one int parameter by name on the runtime class of the
     * telephony manager and calls it, for example ("getDeviceId", 1). A missing method or any
     * thrown exception gives "", and a null return gives null.
     */
    public static String invokeTelephonyIntMethod(Context context, String methodName, int index) {
        if (context == null) {
            return "";
        }
        String result = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class clazz = Class.forName(manager.getClass().getName());
            Method method = clazz.getMethod(methodName, int.class);
            Object object = method.invoke(manager, index);
            result = object == null ? null : object.toString();
        } catch (Exception e) {
            return "";
        }
        return result;
    }

    public static String getWlanMacAddress(Context context) {
        // This default is returned unchanged when no wlan0 interface exists, when it has no
        // hardware address, or when enumeration throws.
        String macSerial = "02:00:00:00:00:00";
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface netInterface = nets.nextElement();
                String name = netInterface.getName();
                if (name.equals("wlan0")) {
                    byte[] address = netInterface.getHardwareAddress();
                    if (address == null || address.length == 0) {
                        break;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two uppercase hex digits and a colon. Formatter treats
                        // a negative Byte as unsigned, so bytes 0x0A and 0xAB give "0A:AB:" before
                        // the trailing colon is removed.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macSerial = buf.toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    /** 唯一码，android id**/
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // A missing or empty ANDROID_ID is normalised to "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return androidId;
    }

    /** 安装时间 **/
    public static String getInstallTime(Context context) {
        if (context == null) {
            return "";
        }
        Context applicationContext = context.getApplicationContext();
        try {
            // firstInstallTime is in milliseconds, and integer division gives whole seconds, so
            // 12,345 ms becomes "12". An unknown package gives "0".
            long firstInstallTime = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).firstInstallTime;
            long time = firstInstallTime / 1000;
            return String.valueOf(time);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        // The -1 stays when the package lookup fails, so the method then returns "-1".
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    // 手机系统版本
    public static String getOsVersion() {
        String str = "";
        try {
            str = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getLanguage() {
        // Returns only the language code of the default locale, with no country part.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language;
    }

    public static String getDeviceBrandModel() {
        String deviceBrandModel = "";
        try {
            // Brand and model are joined with "--", so brand "A" and model "B" give "A--B".
            deviceBrandModel = android.os.Build.BRAND + "--" + android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceBrandModel;
    }
}
