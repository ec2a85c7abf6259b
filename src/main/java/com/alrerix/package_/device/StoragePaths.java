/*
 * Builds file names and relative storage paths for the device id, activation flag, activation
 * time, SDK data and a combined per-user record. Each name is the MD5 hex of a fixed string or of
 * values from manifest meta-data and preferences, so it stays the same for a given app, channel
 * and user. Paths are basePath, then "deviceid" or the package name, then that name.
 */
package com.alrerix.package_.device;

import android.content.Context;

import java.io.File;

public class StoragePaths {
    /**
     * A relative path with a trailing separator, "android/data/lorvovo/" when the separator is
     * "/", with no storage root in it.
     */
    public static String basePath = "android" + File.separator + "data"
            + File.separator + "lorvovo" + File.separator;

    /**
     * The same hashed name serves as the app-private file name and as the last segment of the
     * external device-id path, so both copies line up.
     */
    public static String deviceIdFileKey() {
        String name = "suwandeviceidsavename";
        name = Md5Util.md5OfString(name);
        return name;
    }

    // 保存设备id的文件路径：xxx/deviceid/xxx
    public static String deviceIdFilePath(Context context) {
        return basePath + "deviceid" + File.separator + deviceIdFileKey();
    }

    /**
     * A null or blank ad id falls back to a fixed name, so the flag file always gets a hash.
     * Calling getAdId here can resolve and cache the ad id as a side effect.
     */
    public static String activateFlagFileKey(Context context) {
        String adId = ChannelInfo.getAdId(context);
        String key = adId;
        if (adId == null || "".equals(adId.trim())) {
            key = "suwanactivateflagsavename";
        }
        key = Md5Util.md5OfString(key);
        return key;
    }

    // 保存激活标记的文件路径：xxx/包名/xxx
    public static String activateFlagFilePath(Context context) {
        return basePath + context.getPackageName() + File.separator + activateFlagFileKey(context);
    }

    public static String activateTimeFileKey(Context context) {
        String name = "suwanactivatetimesavename";
        name = Md5Util.md5OfString(name);
        return name;
    }

    // 保存激活时间的文件路径：xxx/包名/xxx
    public static String activateTimeFilePath(Context context) {
        return basePath + context.getPackageName() + File.separator + activateTimeFileKey(context);
    }

    /**
     * Game id and ad id are concatenated without a separator before hashing, so game id "7" and ad
     * id "x" hash "7x". A null part is appended as the text "null".
     */
    public static String sdkFileKey(Context context) {
        String adId = ChannelInfo.getAdId(context);
        String gameId = ChannelInfo.getGameId(context);
        String name = gameId + adId;
        name = Md5Util.md5OfString(name);
        return name;
    }

    // 保存sdk的文件路径：xxx/包名/xxx
    public static String sdkFilePath(Context context) {
        String sdkDirName = sdkFileKey(context);
        return basePath + context.getPackageName() + File.separator + sdkDirName;
    }

    public static String combinedFileKey(Context context) {
        String userId = PrefsHelper.getUserId(context);
        String gameId = ChannelInfo.getGameId(context);
        String adId = ChannelInfo.getAdId(context);
        // Game id, ad id and user id are joined in that order before hashing, and %s turns a null
        // value into "null". Changing the order or any value changes the file name, so files
        // written under the old name are no longer found.
        String format = "%s%s%s";
        String combinedData = String.format(format, gameId, adId, userId);

        combinedData = Md5Util.md5OfString(combinedData);
        return combinedData;
    }

    // 保存统一的文件路径：xxx/包名/xxx
    public static String combinedFilePath(Context context) {
        String combinedFileKey = combinedFileKey(context);
        return basePath + context.getPackageName() + File.separator + combinedFileKey;
    }
}
