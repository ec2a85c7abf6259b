/*
 * Gathers device and app details into one JSON object for reporting. A lazily created singleton
 * holds a static Context that init sets. Every getter that uses system services or the package
 * manager needs that Context, so init must run before them. getStatistics collects the OS version,
 * SIM operator name, device id, Build.HARDWARE, package version, external files path, Android id
 * and the NotchUtils result, then writes them under fixed keys. getStatisticsJsonString turns that
 * object into text.
 */
package org.cocos2dx.javascript.mode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.SDKManager;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsModel {
    protected static Context _context = null;
    protected static StatisticsModel _instance = null;
    /**
     * Created on the first call and reused after that.
     */
    public static StatisticsModel instance(){
        if (_instance == null) {
            _instance = new StatisticsModel();
        }
        return _instance;
    }

    public void init(Context ctx){
        // Stored in a static field, so every instance shares this Context.
        _context = ctx;
    }

    public JSONObject getStatistics() throws JSONException {
        JSONObject ret = new JSONObject();

        String os_version 		= Build.VERSION.RELEASE;

        String os_release 		= android.os.Build.VERSION.RELEASE;
        String network_operator = getNetworkOperator();
        String device_id 		= getDeviceId();
        String cpu_name 		= GetCPU();
        String andriodSdkVersion = String.valueOf(SDKManager.andriodSdkVersion);
        // Comes from SDKManager.activity and is either a pixel height or a vendor type name,
        // depending on the Android version.
        String notchHeight      = NotchUtils.getNotch(SDKManager.activity);

        String versionName 		= "";
        String versionCode 		= "";
        String external_write_path 		= "";

        // If the package lookup fails, the version fields and the external path stay as empty
        // strings. A null external files directory also gives an empty path.
        try {
            PackageInfo appPackageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            versionName = appPackageInfo.versionName;
            versionCode = Integer.toString(appPackageInfo.versionCode);
            java.io.File externalDir = _context.getExternalFilesDir(null);
            external_write_path = externalDir != null ? externalDir.getAbsolutePath() : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String manufacturer = 	android.os.Build.MANUFACTURER;
        String device_name 	= 	android.os.Build.MODEL;
        String serial 		= 	android.os.Build.SERIAL;

        {
            // Not every key holds a measured value: network_state is always "Unkown", and
            // mac_address and sdcard_write_path are always empty.
            ret.put("os_version", os_version);
            ret.put("network_operator", network_operator);
            ret.put("network_state", "Unkown");
            ret.put("device_id", device_id);
            ret.put("version_name", versionName);
            ret.put("version_code", versionCode);
            ret.put("manufacturer", manufacturer);
            ret.put("device_name", device_name);
            ret.put("serial", serial);
            ret.put("mac_address", "");
            ret.put("sdcard_write_path", "");
            ret.put("external_write_path", external_write_path);
            ret.put("android_id", getAndroidID());
            ret.put("cpu_name", cpu_name);
            ret.put("andriodSdkVersion", andriodSdkVersion);
            ret.put("notchHeight", notchHeight);
        }
        return ret;
    }

    /**
     * Returns an empty string instead of throwing when building the JSON fails.
     */
    public String getStatisticsJsonString() {
        String ret = "";
        try {
            ret = getStatistics().toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    public String getVersionCode(){
        // Stays "0" when the package lookup fails; getVersionName uses the same default.
        String version_code = "0";
        try {
            version_code = Integer.toString(_context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    public String getVersionName(){
        String version_name = "0";
        try {
            version_name = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    public String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    public String getNetworkOperator(){
        // Maps the SIM operator code to a carrier name. An empty code, a code not listed, or any
        // exception leaves the value "未知".
        String simType = "未知";
        try {
            TelephonyManager phone		= (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = phone.getSimOperator();
            if (simOperator != null && simOperator.length() > 0) {
                if (simOperator.equals("46000") || simOperator.equals("46002")) {
                    //中国移动
                    simType = "中国移动";
                } else if (simOperator.equals("46001")) {
                    //中国联通
                    simType = "中国联通";
                } else if (simOperator.equals("46003")) {
                    //中国电信
                    simType = "中国电信";
                }
            }
        }catch (Exception e) {
        }
        return simType;
    }

    public String getDeviceId(){
        String deviceId = null;
        try {
            TelephonyManager phone		= (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = phone.getDeviceId();
            //以上方法，需要权限和设备有打电话功能
        }catch (Exception e) {
        }
        // A null id and a caught exception both end as an empty string.
        return deviceId == null ? "" : deviceId;
    }

    // 获取 AndroidID
    public String getAndroidID(){
        String androidID = null;
        androidID = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, so the JSON field is always a string.
        return androidID == null ? "" : androidID;
    }

    public String GetCPU() {
        String return_text = "";

        try{
            // Build.HARDWARE is a static field, and it is reported under the cpu_name key.
            return_text =  android.os.Build.HARDWARE;
        }catch (Exception e){
            e.printStackTrace();
        }
        return return_text;

    }
}
