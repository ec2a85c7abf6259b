/*
 * Collects device and app facts for an SDK: a persisted device ID, SIM operator code, IMEI, Wi-Fi
 * MAC, Android ID, installed-app lists, install time, version code, and screen and bar sizes.
 * Every method is static and keeps no state except four static string caches (IMEI, MAC, Android
 * ID, app names). Each cache is filled on a successful lookup and reused for the life of the
 * process, and an empty cache triggers a fresh lookup. The device ID is stored AES-encrypted in an
 * app file and on the SD card. Reads keep both copies in step, and a new ID is generated and saved
 * when neither copy holds one.
 */
package com.alrerix.uc.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息工具类
 */
public class DeviceInfo {

    /**
     * Encrypts the ID with AesCipher and writes the same ciphertext to both the app file and the
     * SD-card path. Each write is attempted and logged on its own, so one failing does not skip
     * the other. A null or empty ID writes nothing.
     */
    public static void saveDeviceId(Context context, String deviceId){
        if(context == null){
            return;
        }

        SdkLog.logDebug("DeviceInfoHelper saveOrUpdateDeviceId() is called");

        if(!TextUtils.isEmpty(deviceId)){
            AesCipher tmpCipher = new AesCipher();
            String utf8DeviceId = tmpCipher.encryptString(deviceId);

            boolean writeRet = FileUtils.writeText(context, StoragePaths.getDeviceIdFileName(), utf8DeviceId);
            if(writeRet){
                SdkLog.logDebug("save device id to app file successfully");
            } else{
                SdkLog.logDebug("save device id to app file failed");
            }

            writeRet = SdCardFileUtil.writeToSdCard(context, StoragePaths.getDeviceIdFilePath(context), utf8DeviceId);
            if(writeRet){
                SdkLog.logDebug("save device id to sd card file successfully");
            } else{
                SdkLog.logDebug("save device id to sd card file failed");
            }
        }
    }


    public static String getDeviceId(Context context){
        if(context == null){
            return "";
        }

        // No ID is read or generated while SdkSession's getPay() returns null, and the caller gets
        // an empty string.
        if(SdkSession.getInstance().getPay() == null){
            return "";
        }

        SdkLog.logDebug("DeviceInfoHelper getDeviceId() is called");

        String utf8DeviceId = "";
        // The app file is tried first. Whichever location yields a value is copied to the other,
        // so a wiped app file is restored from the SD card and the reverse.
        utf8DeviceId = FileUtils.readText(context, StoragePaths.getDeviceIdFileName());
        if(TextUtils.isEmpty(utf8DeviceId)){
            SdkLog.logError("not get the deviceId from the app file");

            utf8DeviceId = SdCardFileUtil.readFromSdCard(context, StoragePaths.getDeviceIdFilePath(context));
            if(TextUtils.isEmpty(utf8DeviceId)){
                SdkLog.logError("not get the deviceId from the sd card file, so generate it");
            } else{
                SdkLog.logDebug("get the deviceId from the sd card file");

                FileUtils.writeText(context, StoragePaths.getDeviceIdFileName(), utf8DeviceId);
            }
        } else{
            SdkLog.logDebug("get the deviceId from the app file");

            SdCardFileUtil.writeToSdCard(context, StoragePaths.getDeviceIdFilePath(context), utf8DeviceId);
        }

        // Both stores hold ciphertext, so a found value is decrypted before it is returned. A
        // freshly generated ID is saved encrypted and returned as is. If decryption fails, the
        // result is null.
        if(TextUtils.isEmpty(utf8DeviceId)){
            // 生成 utf8DeviceId
            utf8DeviceId = IdGenerator.generate();

            saveDeviceId(context, utf8DeviceId);
        } else{
            AesCipher tmpCipher = new AesCipher();
            utf8DeviceId = tmpCipher.decryptString(utf8DeviceId);
        }

        return utf8DeviceId;
    }


    //包名
    public static String getPackageName(Context context){
        if(context == null){
            return "";
        }

        return context.getPackageName();
    }

    //运营商编码Sim Operator
    public static String getOperatorCode(Context context){
        // o stays 4 for a null or unrecognised operator string. Four specific codes map to 1, 2
        // and 3, with two codes sharing 1. An exception before the final assignment leaves the
        // result empty rather than "4".
        String operator = "";
        int o = 4;

        if(context == null){
            return operator;
        }

        try {
            //获取SIM卡状态operator
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mOperatorString = mTm.getSimOperator();

            //o=4 表示未知operator
            if(mOperatorString == null)
            {
                o = 4;
            } else if(mOperatorString.equals("46000") || mOperatorString.equals("46002"))
            {
                o = 1;
            } else if (mOperatorString.equals("46001"))
            {
                o = 2;
            } else if(mOperatorString.equals("46003"))
            {
                o = 3;
            }

            operator = String.valueOf(o);
        } catch (Exception e) { }

        return operator;
    }


    private static String imeiCache = "";
    //获取IMEI（有权限）
    @SuppressLint("HardwareIds")
    public static String getImei(Context context)
    {
        // Only a non-empty IMEI is effectively cached: an empty or null result leaves the cache
        // empty, so the lookup runs again on the next call.
        if(!TextUtils.isEmpty(imeiCache)){
            return imeiCache;
        }

        if(context == null){
            return "";
        }

        //验证是否有 READ_PHONE_STATE 权限
        if ( context instanceof Activity)
        {
            try
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                boolean check = PermissionUtil.hasPermission((Activity) context, Manifest.permission.READ_PHONE_STATE);
                if (check)
                {

                    // Android 10拒绝getDeviceId
                    boolean ret = PermissionUtil.isAndroid10OrAbove((Activity) context);
                    if(ret) {
                        return "";
                    }

                    String imei = "";
                    telephonyManager.getDeviceId();
                    try {
                        // On API 26 and later, slot 0 is read, and slot 1 only if slot 0 is empty.
                        // Earlier versions use getDeviceId and then the reflective slot-1 lookup.
                        // Any exception in this block falls back to a plain getDeviceId call.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//8.0+ 不能使用 getDeviceId()
                            imei = telephonyManager.getImei(0);

                            if(TextUtils.isEmpty(imei)){
                                imei = telephonyManager.getImei(1);
                            }
                        } else{
                            imei = telephonyManager.getDeviceId();

                            if(TextUtils.isEmpty(imei)){
                                imei = getDeviceIdForSlot(context, "getDeviceId", 1);
                            }
                        }
                    } catch (Exception e) {
                        imei = telephonyManager.getDeviceId();
                    }
                    imeiCache = imei;
                    return imei;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return "";
    }

    //双卡双待时，通过反射获取imei值
    private static String getDeviceIdForSlot(Context context, String predictedMethodName, int slotID) {
        String id = null;

        if(context == null){
            return "";
        }

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephony, obParameter);
            if (ob_phone != null) {
                id = ob_phone.toString();
            }

        } catch (Exception e) {
            return "";
        }

        return id;
    }

    //获取Mac地址
    private static String macCache = "";
    public static String getMacAddress(Context context)
    {
        // For one platform string reported by MetaDataUtil the MAC is never read, and this check
        // runs before the cache is consulted.
        String swPlatform = MetaDataUtil.getPlatform(context);
        if("xiaomi".equals(swPlatform)){
            return "";
        }

        //已经有MAC地址，直接返回现有值
        if(!TextUtils.isEmpty(macCache)){
            SdkLog.logDebug("缓存的 currentMacValue = " + macCache);
            return macCache;
        }

        try
        {
            // Only the interface named wlan0 is used. An entry with no hardware address is skipped
            // and the scan continues.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface iF = interfaces.nextElement();
                if(iF.getName().equals("wlan0"))
                {
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0)
                    {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr)
                    {
                        // %02X on a byte prints its unsigned value, so -1 becomes FF. Six bytes
                        // give six pairs joined by colons once the trailing colon is removed, for
                        // example 0A:1B:2C:3D:4E:5F.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0)
                    {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macCache = buf.toString();
                    return macCache;
                }
                else
                {
                    continue;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // When no usable wlan0 address is found or enumeration throws, this fixed fallback is
        // cached as well, so later calls return it without scanning again.
        macCache = "02:00:00:00:00:00";
        return "02:00:00:00:00:00";
    }

    //获取包大小
    public static String getPackageSize(Context context)
    {
        if(context == null){
            return "";
        }

        int package_size = 0;
        try
        {
            PackageManager mPackageManager = context.getPackageManager();
            // Scans the installed applications for this package and reports the byte length of its
            // public source file. The result stays "0" if the package is not found or any step
            // throws.
            PackageInfo pInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            String mPackageName = pInfo.packageName;
            List<ApplicationInfo> installList = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < installList.size(); i++)
            {
                ApplicationInfo info = installList.get(i);
                if (info.packageName.equals(mPackageName))
                {
                    String dir = info.publicSourceDir;
                    File mFile = new File(dir);
                    long size = mFile.length();
                    package_size = Integer.valueOf((int)size);
                    break;
                }
            }
        }
        catch (Exception e){ }

        return String.valueOf(package_size);
    }

    //android ID
    private static String androidIdCache = "";
    public static String getAndroidId(Context ctx) {
        if(ctx == null){
            return "";
        }

        if(!TextUtils.isEmpty(androidIdCache)){
            SdkLog.logDebug("缓存的 currentAndroidIdValue = " + androidIdCache);
            return androidIdCache;
        }

        // A null Android ID is stored as empty, which leaves the cache empty, so the settings
        // lookup repeats on the next call.
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = androidId != null ? androidId : "";

        androidIdCache = androidId;
        return androidId;
    }

    //获取设备上所有应用安装的用户应用APP列表
    public static List<String> getAppNameList(Context context)
    {
        List<String> appNameList = new ArrayList<String>();
        PackageManager mPackageManager = context.getPackageManager();
        List<ApplicationInfo> installList = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (int i = 0; i < installList.size(); i++) {
            ApplicationInfo info = installList.get(i);
            //只选择用户安装的APP列表
            if((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
                appNameList.add(mPackageManager.getApplicationLabel(info).toString());
            }
            else if((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
            {
                appNameList.add(mPackageManager.getApplicationLabel(info).toString());
            }
        }
        return appNameList;
    }
    public static boolean hasWechat(Context context)
    {
        // Returns true as soon as any installed package name equals the literal below. A null
        // package list yields false.
        List<PackageInfo> pinfo=context.getPackageManager().getInstalledPackages(0);
        if(pinfo!=null){
            for (int i = 0; i < pinfo.size(); i++) {
                if(pinfo.get(i).packageName.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean hasQq(Context context)
    {
        // Same linear scan as hasWechat, against a different package name.
        List<PackageInfo> pinfo=context.getPackageManager().getInstalledPackages(0);
        if(pinfo!=null){
            for (int i = 0; i < pinfo.size(); i++) {
                if(pinfo.get(i).packageName.equals("com.tencent.mobileqq")){
                    return true;
                }
            }
        }
        return false;
    }
    //第一次安装apk的时间
    /**
     * 获取应用安装时间
     * @param context Context
     * @return 安装时间 单位：秒
     */
    public static String getFirstInstallTime(Context context) {
        if(context == null){
            return "";
        }

        Context applicationContext = context.getApplicationContext();
        try {
            PackageInfo info = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 0);
            // firstInstallTime is in milliseconds, and integer division drops the remainder, so
            // 12345678 becomes "12345". A missing package gives "0", while a null context gives an
            // empty string.
            long time = info.firstInstallTime / 1000;
            return String.valueOf(time);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    //apk版本号
    public static String getAppVersionCode(Context context) {
        if(context == null){
            return "";
        }

        // -1 survives as "-1" when the package lookup fails.
        int versionCode = -1;
        PackageManager pkm = context.getPackageManager();
        try {
            PackageInfo pki = pkm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pki.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode+"";
    }

    //Android版本
    public static String getSystemVersion()
    {
        String systemVersion = "";
        try
        {
            systemVersion = android.os.Build.VERSION.RELEASE;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return systemVersion;
    }

    //当前手机默认语言编码
    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    //品牌和型号
    public static String getBrandModel()
    {
        String brandModel = "";
        try
        {
            // Joins brand and model with a double dash: brand X and model Y give X--Y.
            brandModel = Build.BRAND + "--" + Build.MODEL;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return brandModel;
    }

    //获取屏幕高度和宽度 screenSizes[宽, 高]

    public static int[] getScreenSize(Context ctx)
    {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int screenHeight = 0;
        int screenWidth = 0;

        // API 17 and later read the real display size. API 14 to 16 call the raw-size getters
        // through reflection, leaving 0 and 0 if that fails. Older versions use the metrics size.
        // The array is always [width, height].
        if(Build.VERSION.SDK_INT >= 17)
        {
            Point size = new Point();
            display.getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >=14)
        {
            try
            {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            screenWidth = metrics.widthPixels;;
            screenHeight = metrics.heightPixels;
        }

        int[] screenSize = new int[]{screenWidth, screenHeight};

        return screenSize;
    }

    /**
     * 获取手机内用户安装的应用程序名称，以逗号分隔
     */
    public static String getUserAppNames(Context ctx)
    {
        // The comma-joined string is cached once it is non-empty. An empty result, such as on a
        // device with no user apps, is recomputed on every call.
        if(!TextUtils.isEmpty(appNamesCache)){
            return appNamesCache;
        }

        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        int limitCount = 100;
        int userAppCount = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < packageInfos.size(); i++)
        {
            PackageInfo packageInfo = packageInfos.get(i);
            //默认只返回用户APP的名字
            //只统计用户安装的APP个数
            if(!isUserApp(packageInfo))
            {
                continue;
            }
            String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            // At most 100 names are joined. Counts 0 to 99 append, the first without a leading
            // comma, and the 101st user app reaches the break before appending.
            if(userAppCount == 0)
            {
                sb.append(appName);
            }
            else if (userAppCount >= limitCount)
            {
                break;
            }
            else
            {
                sb.append(',');
                sb.append(appName);
            }
            userAppCount +=1;
        }

        appNamesCache = sb.toString();

        return appNamesCache;
    }

    //缓存应用名
    private static String appNamesCache = "";

    /**
     * 是否为系统应用
     */
    public static boolean isSystemApp(PackageInfo pInfo)
    {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * 是否为已更新的系统应用
     */
    public static boolean isUpdatedSystemApp(PackageInfo pInfo)
    {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * 是否为用户应用（非系统应用）
     */
    public static boolean isUserApp(PackageInfo pInfo)
    {
        // True only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set.
        return (!isSystemApp(pInfo) && !isUpdatedSystemApp(pInfo));
    }

    //屏幕宽度
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    //真实屏幕宽度
    public static int getRealScreenWidth(Context ctx) {

        // The array is local and starts empty on each call, so the size is always fetched from the
        // display. Orientation only picks the slot that holds it: 0 for portrait, 1 otherwise.
        Point[] sRealSizes = new Point[2];


        sRealSizes[0] = null;
        sRealSizes[1] = null;

        int orientation = ctx.getResources().getConfiguration().orientation;
        int orientationIndex = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 0 : 1;

        if (sRealSizes.length < orientationIndex + 1 || sRealSizes[orientationIndex] == null) {

            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            display.getRealSize(size);

            sRealSizes[orientationIndex] = size;

        }

        Point realSize = sRealSizes[orientationIndex];

        // A non-positive real width falls back to the DisplayMetrics width from getScreenWidth.
        return realSize.x > 0 ? realSize.x : getScreenWidth(ctx);//如果获取不到，则返回可见的宽度

    }


    //状态栏高度
    public static int getStatusBarHeight(Window window, Context context){
        Rect localrect = new Rect();
        // The top of the decor view's visible frame is taken as the status bar height. If that is
        // 0, the internal dimen class is tried through reflection, and if it is still 0, the
        // public android dimen resource is used. The result stays 0 when none of these gives a
        // value.
        window.getDecorView().getWindowVisibleDisplayFrame(localrect);// 获取屏幕状态
        int mStatusBarHeight = localrect.top;// 状态栏高
        if(mStatusBarHeight == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R\\$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.valueOf(field.get(obj).toString());
                mStatusBarHeight= context.getResources().getDimensionPixelSize(x);

            } catch(IllegalAccessException e){
                e.printStackTrace();
            } catch(InstantiationException e) {
                e.printStackTrace();
            } catch(NoSuchFieldException e) {
                e.printStackTrace();
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(mStatusBarHeight==0){
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return mStatusBarHeight;
    }

    //底部导航栏高度
    public static int getNavigationBarHeight(Context context) {
        // The bar height is read only when the android bool resource config_showNavigationBar
        // exists and is true; otherwise 0 is returned.
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0 && context.getResources().getBoolean(rid)) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else
            return 0;
    }

    /**
     * 是否是长屏手机
     * @param context
     * @return
     */
    public static boolean isLongScreen(Context context) {
        if(android.os.Build.VERSION.SDK_INT < 21){
            return false;
        }

        float w;
        float h;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        // The longer side is always divided by the shorter, so orientation does not matter. 1080
        // by 2160 gives 2.0 and counts as long, while 1080 by 1920 gives about 1.78 and does not.
        // Below API 21 the answer is false.
        if (point.x < point.y) {
            w = point.x;
            h = point.y;
        } else {
            w = point.y;
            h = point.x;
        }
        float x = h / w;

        return x >= 1.97f;

    }

}
