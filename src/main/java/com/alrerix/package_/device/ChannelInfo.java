/*
 * Reads channel and configuration values from the app's manifest meta-data and resolves an ad id,
 * caching it in a static field for the life of the process. getAdId first reads the ad SDK name
 * from meta-data, and for two exact names it calls a channel reader class by reflection. Any empty
 * outcome falls back to the SW_ADID meta-data entry. Most getters go through getMetaDataString,
 * which drops the first character of each stored value, while getManifestMetaData returns values
 * unchanged.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChannelInfo {
    /**
     * Empty means unresolved. Once it is non-empty, every later getAdId call returns it without
     * reading meta-data or calling any SDK again.
     */
    public static String cachedAdId = "";

    /**
     * The raw value is converted with toString, so non-string meta-data such as numbers also comes
     * back, and no character is stripped. A missing key yields "".
     */
    public static String getManifestMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (appInfo == null) {
            return "";
        }
        Object value = appInfo.metaData.get(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public static String getAdId(Context context) {
        // The cache is checked first, so a resolved value does not change until the process
        // restarts, even if meta-data or the SDK result would.
        if (!TextUtils.isEmpty(cachedAdId)) {
            Log.i("dev-test", "1 getSwAdId: currentAdidValue -> " + cachedAdId);
            return cachedAdId;
        }
        String adSdkName = getAdSdkName(context);
        if (!TextUtils.isEmpty(adSdkName)) {
            // The name is compared as an exact, case-sensitive literal, and any other value skips
            // both reflective branches.
            if ("sw_dimen_ensure_button_heightTouTiaoActionSDK".equals(adSdkName)) {
                // 头条平台
                try {
                    // The reader class is loaded by name at run time, so the code still runs when
                    // that library is absent. ClassNotFoundException is then caught and control
                    // reaches the SW_ADID fallback.
                    Class clazz = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                    Method method = clazz.getDeclaredMethod("getChannel", Context.class);
                    Object object = method.invoke(null, context);
                    if (object != null) {
                        cachedAdId = (String) object;
                        Log.i("dev-test", "getSwAdId: getChannel -> " + cachedAdId);
                        // 若平台为cycps，则根据渠道在配置文件中查找对应的值
                        if ("cycps".equalsIgnoreCase(getPlatform(context))) {
                            String cyChannelJson = getManifestMetaData(context, cachedAdId);
                            if (!TextUtils.isEmpty(cyChannelJson)) {
                                Log.i("cycps", "cyChannelJson -> " + cyChannelJson);
                                // 返回对应的值
                                cachedAdId = cyChannelJson;
                                Log.i("cycps", "currentAdidValue -> " + cachedAdId);
                                return cachedAdId;
                            } else {
                                // 未配置，根据是否带下划线决定返回值
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + cachedAdId);
                                // With no mapping, a channel containing an underscore is replaced
                                // by SW_ADID from meta-data, so "a_b" gives the packaged ad id
                                // while "ab" is returned as it is.
                                if (cachedAdId.contains("_")) {
                                    // 使用包里的adid
                                    cachedAdId = getMetaDataString(context, "SW_ADID");
                                    Log.i("cycps", "头条的值带有_，返回包的adid ： -> " + cachedAdId);
                                } else {
                                    // 直接使用头条SDK返回的值
                                    Log.i("cycps", "头条的值没有带_，返回头条SDK拿到的channel ： -> " + cachedAdId);
                                    if (!TextUtils.isEmpty(cachedAdId)) {
                                        return cachedAdId;
                                    }
                                }
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + cachedAdId);
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // This is not an else-if, but the two names differ, so at most one branch runs. This
            // branch does no platform remapping.
            if ("sw_dimen_ensure_button_heightGDTActionSDK".equals(adSdkName)) {
                // 广点通平台
                try {
                    Class clazz = Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
                    Method method = clazz.getDeclaredMethod("getChannel", Context.class);
                    Object object = method.invoke(null, context);
                    if (object != null) {
                        cachedAdId = (String) object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when no branch returned early. An empty SDK result, a caught exception or an
        // unmatched SDK name all end in the packaged SW_ADID value, which is null if meta-data
        // cannot be read.
        if (TextUtils.isEmpty(cachedAdId)) {
            cachedAdId = getMetaDataString(context, "SW_ADID");
        }

        Log.i("dev-test", "2 getSwAdId: currentAdidValue -> " + cachedAdId);
        return cachedAdId;
    }

    public static String getPlatform(Context context) {
        return getMetaDataString(context, "SW_PLATFORM");
    }

    public static String getGameId(Context context) {
        return getMetaDataString(context, "SW_GAME_ID");
    }

    /**
     * Only a value equal to "true", ignoring case and after the first character is stripped,
     * counts as debug. Missing or other values give false.
     */
    public static boolean isDebug(Context context) {
        String string = getMetaDataString(context, "SW_DEBUG");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        if ("true".equalsIgnoreCase(string)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the unstripped reader, so only the presence of a non-empty value matters.
     */
    public static boolean hasVideoPath(Context context) {
        return !TextUtils.isEmpty(getManifestMetaData(context, "SW_VIDEO_PATH"));
    }

    public static String getAdSdkName(Context context) {
        return getMetaDataString(context, "SW_ADSDK_NAME");
    }

    /**
     * A missing or empty value means shown. Otherwise only the exact, case-sensitive "true" gives
     * true, so "TRUE" or "false" give false.
     */
    public static boolean isFloatViewShown(Context context) {
        boolean isFloatViewShown;
        String string = getMetaDataString(context, "SW_SHOW_FLOAT_VIEW");
        if (TextUtils.isEmpty(string)) {
            isFloatViewShown = true;
        } else if (string.equals("true")) {
            isFloatViewShown = true;
        } else {
            isFloatViewShown = false;
        }

        return isFloatViewShown;
    }

    /**
     * Returns null when the context, key, package manager, application info or meta-data bundle is
     * missing. It returns "" when the key is absent or holds a non-string value, so callers treat
     * both null and "" as unset.
     */
    public static String getMetaDataString(Context context, String key) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            }
            Bundle bundle = appInfo.metaData;
            if (bundle == null) {
                return null;
            }
            // The stored value loses its first character, so "x123" becomes "123". An empty stored
            // string makes substring throw, which is caught, and that empty value is returned.
            value = bundle.getString(key);
            if (value == null) {
                return "";
            }
            // 元数据值带有一个前缀字符，去掉后返回
            value = value.substring(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }
}
