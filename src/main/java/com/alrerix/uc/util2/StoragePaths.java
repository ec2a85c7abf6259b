/*
 * Builds file names and relative paths for data the SDK keeps locally, and holds the key strings
 * for request and storage fields. Each name comes from a fixed seed or from values read through
 * MetaDataUtil and UserPrefs, so the same inputs always give the same name. Paths are relative to
 * baseDir and use either a shared deviceid folder or a folder named after the package, and callers
 * supply the root.
 */
package com.alrerix.uc.util2;

import android.content.Context;

import java.io.File;

/**
 * 存储路径
 */
public class StoragePaths {

    public static final String VERSION = "v5.0";

    /**
     * Relative, with no leading separator: "android/data/lorvovo/" where the separator is '/';
     * callers must supply the root.
     */
    public static String baseDir = "android" + File.separator + "data" + File.separator + "lorvovo" + File.separator;

    /**
     * File names are never the literal keys; each goes through PermissionUtils.md5Hex.
     */
    public static String getLoginTokenFileName() {
        return PermissionUtils.md5Hex("suwanlogintokensavename");
    }

    public static String getDeviceIdFileName() {
        return PermissionUtils.md5Hex("suwandeviceidsavename");
    }

    /**
     * Unlike the other paths, this one uses a fixed deviceid folder, so every package resolves the
     * same location: android/data/lorvovo/deviceid/<name> when the separator is '/'.
     */
    public static String getDeviceIdFilePath(Context context) {
        return baseDir + "deviceid" + File.separator + getDeviceIdFileName();
    }

    public static String getActivateFlagFileName(Context context) {
        String adId = MetaDataUtil.getAdId(context);
        // A null, empty or whitespace-only ad id falls back to a fixed seed, so all such apps
        // share one flag name. The trim is used only for this check, so an id like " 7 " is hashed
        // with its spaces.
        if (adId == null || "".equals(adId.trim())) {
            adId = "suwanactivateflagsavename";
        }
        return PermissionUtils.md5Hex(adId);
    }

    public static String getActivateFlagFilePath(Context context) {
        // Example: package com.example.game gives android/data/lorvovo/com.example.game/<name>, so
        // each package keeps its own activate flag.
        return baseDir + context.getPackageName() + File.separator + getActivateFlagFileName(context);
    }

    public static String getActivateTimeFileName(Context context) {
        // The name does not depend on the ad id; only the package folder in
        // getActivateTimeFilePath tells two apps apart.
        return PermissionUtils.md5Hex("suwanactivatetimesavename");
    }

    public static String getActivateTimeFilePath(Context context) {
        return baseDir + context.getPackageName() + File.separator + getActivateTimeFileName(context);
    }

    public static String getGameAdIdFileName(Context context) {
        String adId = MetaDataUtil.getAdId(context);
        String gameId = MetaDataUtil.getGameId(context);
        // The values are joined with no separator, and a null gameId or adId becomes the text
        // "null". gameId "12" with adId "3" gives the same input "123" as "1" with "23".
        return PermissionUtils.md5Hex(gameId + adId);
    }

    public static String getGameAdIdFilePath(Context context) {
        return baseDir + context.getPackageName() + File.separator + getGameAdIdFileName(context);
    }

    public static String getUserIdentityFileName(Context context) {
        String uid = UserPrefs.getUserId(context);
        String platformGameId = MetaDataUtil.getGameId(context);
        String adId = MetaDataUtil.getAdId(context);
        // String.format also renders null as "null". The order is game id, ad id, then user id, so
        // a change in any of them, including which user is logged in, points to a different file.
        String targetStr = String.format("%s%s%s", platformGameId, adId, uid);
        return PermissionUtils.md5Hex(targetStr);
    }

    public static String getUserIdentityFilePath(Context context) {
        return baseDir + context.getPackageName() + File.separator + getUserIdentityFileName(context);
    }

    public static String getDirectLoginFileName() {
        return PermissionUtils.md5Hex("lorvovoDeviceDirectLoginSaveName");
    }

    /**
     * Key strings for request and storage maps. Code matches on the string value, so changing a
     * value changes the key that every user of the constant writes or looks up.
     */
    public static final String KEY_MAC = "mac";
    public static final String KEY_DEVICE_ID = "deviceid";
    public static final String KEY_ANDROID_ID = "androidid";
    public static final String KEY_OAID = "oaid";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_AD_ID = "adid";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_VERIFY = "verify";
    public static final String KEY_GAME_ID = "gameid";
    public static final String KEY_TYPE = "type";
    public static final String KEY_HID = "hid";
    public static final String KEY_PACKAGE_NAME = "packagename";
    public static final String KEY_APP_LIST = "applist";
    public static final String KEY_OS = "os";
    public static final String KEY_OS_VERSION = "osversion";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_APP_VERSION = "appversion";
    public static final String KEY_SDK_VERSION = "sdkversion";
    public static final String KEY_PACKAGE_SIZE = "packagesize";
    public static final String KEY_CNAME = "cname";
    public static final String KEY_OPERATORS = "operators";
    public static final String KEY_IS_EMULATOR = "isemulator";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_EXTRA_DATA = "extradata";
    /**
     * This key is mixed case, unlike the lower-case keys around it, and it is used exactly as
     * written.
     */
    public static final String KEY_MARKET_OAID = "marketOaid";
    public static final String KEY_LANG = "lang";
    public static final String KEY_SERVER_NAME = "servername";
    public static final String KEY_ROLE_NAME = "rolename";
    public static final String KEY_VIP_LEVEL = "viplevel";
    public static final String KEY_TOTAL_PAY = "totalpay";
    public static final String KEY_FIRST_INSTALL_TIME = "firstinstalltime";
    public static final String KEY_ROLE_LEVEL = "rolelevel";
    public static final String KEY_PRODUCT_ID = "productid";
    public static final String KEY_PRODUCT_NAME = "productname";
    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_SERVER_ID = "serverid";
    public static final String KEY_RID = "rid";
    public static final String KEY_REPASSWORD = "repassword";
    public static final String KEY_TIME = "time";
    public static final String KEY_DATA = "data";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_ADULT = "adult";
    public static final String KEY_REAL = "real";
    public static final String KEY_SIGN = "sign";

    public static final String KEY_GAME_CNO = "gamecno";
    public static final String KEY_CNO = "cno";
    public static final String KEY_ID_CARD = "idcard";
    public static final String KEY_BODY = "body";
    public static final String KEY_PAY_TYPE = "paytype";
    /**
     * This key carries a prefix and mixed case, and it is used exactly as written.
     */
    public static final String KEY_SAVING_ACCOUNTS = "SW_saving_accounts";
}
