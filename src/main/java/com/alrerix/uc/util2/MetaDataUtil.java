/*
 * Reads settings from the app's manifest meta-data and derives an ad ID from them. There are two
 * readers. getMetaDataValue returns any value's string form and never null. readMetaData takes
 * only string values, drops their first character and can return null; most getters here go
 * through it. getAdId combines a stored override, a static cache, a channel read by reflection
 * from whichever ad SDK the meta-data names, and a fallback meta-data value. getServerUrl swaps in
 * a configured server, and the notch helpers check both application-level and activity-level
 * meta-data.
 */
package com.alrerix.uc.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.SWApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MetaDataUtil {

    /**
     * Looks the key up in the application-level meta-data bundle and turns any stored type into a
     * string with toString, so an integer 5 gives "5" and a boolean gives "true". An unknown
     * package, a missing bundle or an absent key all give "", never null.
     */
    public static String getMetaDataValue(Context context, String metaDataString) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (appInfo == null || appInfo.metaData == null) {
            return "";
        }
        Object metaData = appInfo.metaData.get(metaDataString);
        if (metaData == null) {
            return "";
        }
        String metaDataValue = metaData.toString();
        return metaDataValue;
    }

    //当前adid值
    private static String currentAdid = "";

    /**
     * 获取adid：优先使用缓存的ChangeAdid，其次按广告SDK读取渠道号，最后读取SW_ADID
     */
    public static String getAdId(Context ctx) {
        // The stored override is checked first on every call and is never copied into currentAdid,
        // so it always takes precedence over the cache.
        String changeAdid = UserPrefs.getString(ctx, "ChangeAdid");
        if (!TextUtils.isEmpty(changeAdid)) {
            Log.i("xqx-test", "changeAdid: changeAdid -> " + changeAdid);
            return changeAdid;
        }

        // Once a non-empty ID has been worked out it is reused for as long as the class stays
        // loaded; an empty or null cache makes the whole lookup below run again.
        if (!TextUtils.isEmpty(currentAdid)) {
            Log.i("xqx-test", "1 getSwAdId: currentAdidValue -> " + currentAdid);
            return currentAdid;
        }
        // The SDK name comes from readMetaData, so its first character has already been dropped
        // before the comparisons below.
        String swAdSdkName = getAdSdkName(ctx);
        if(!TextUtils.isEmpty(swAdSdkName)) {
            if("SWTouTiaoActionSDK".equals(swAdSdkName)) {
                try {
                    // 获取头条渠道号
                    Class<?> humeSdkClass = Class.forName("com.bytedance.hume.readapk.HumeSDK");

                    // getChannel is looked up as a static method taking a Context, hence the null
                    // receiver passed to invoke; any exception it throws arrives wrapped in
                    // InvocationTargetException.
                    Method getChannelMethod = humeSdkClass.getDeclaredMethod("getChannel", Context.class);

                    Object invokeData = getChannelMethod.invoke(null, ctx);

                    // A null result or the SDK's default marker string leaves currentAdid as it
                    // was, so the SW_ADID fallback at the end applies.
                    if(invokeData != null && !"bytedance_hume".equals((String) invokeData)) {
                        currentAdid = (String)invokeData;
                        Log.i("xqx-test", "getSwAdId: getChannel -> " + currentAdid);

                        // cycps平台：按渠道号查找对应的配置值
                        boolean cyChannelEnable = "cycps".equalsIgnoreCase(getPlatform(ctx));
                        // The channel is remapped only on the cycps platform; on any other
                        // platform the raw channel stays in currentAdid and is returned at the
                        // end.
                        if (cyChannelEnable) {
                            // The channel itself serves as a meta-data key, so a channel "abc"
                            // with meta-data abc=123 yields "123". getMetaDataValue keeps the
                            // value whole, with no character dropped.
                            String cyChannelJson = getMetaDataValue(ctx, currentAdid);
                            if (!TextUtils.isEmpty(cyChannelJson)) {
                                Log.i("cycps", "cyChannelJson -> " + cyChannelJson);
                                currentAdid = cyChannelJson;
                                Log.i("cycps", "currentAdidValue -> " + currentAdid);
                                return currentAdid;
                            } else {
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + currentAdid);
                                //如果头条的值不带下划线，则返回头条的值
                                if (currentAdid.contains("_")) {
                                    String SW_ADID = readMetaData(ctx, "SW_ADID");
                                    currentAdid = SW_ADID;
                                    Log.i("cycps", "头条的值带有_，返回包的adid ： -> " + currentAdid);
                                } else {
                                    Log.i("cycps", "头条的值没有带_，返回头条SDK拿到的channel ： -> " + currentAdid);
                                    // An empty channel contains no underscore but fails this
                                    // check, so it falls through to the SW_ADID fallback at the
                                    // end.
                                    if (!TextUtils.isEmpty(currentAdid)) {
                                        return currentAdid;
                                    }
                                }
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + currentAdid);
                            }
                        }
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException e) {
                    // Reflection failures are only printed; currentAdid keeps whatever it held,
                    // and the fallback below still runs.
                    e.printStackTrace();
                }
            }
            // At most one of the three name checks can match a given name. The other two readers
            // catch every exception and skip only a null result, without the marker or platform
            // checks above.
            if("SWGDTActionSDK".equals(swAdSdkName)) {
                try {
                    // 获取腾讯渠道号
                    Class<?> channelReaderUtilClz = Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");

                    Method getChannelMethod = channelReaderUtilClz.getDeclaredMethod("getChannel", Context.class);

                    Object invokeData = getChannelMethod.invoke(null, ctx);

                    if(invokeData != null) {
                        currentAdid = (String)invokeData;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if("SWKuaiShouActionSDK".equals(swAdSdkName)) {
                try {
                    // 获取快手渠道号
                    Class<?> turboHelperClz = Class.forName("com.kwai.monitor.payload.TurboHelper");

                    Method getChannelMethod = turboHelperClz.getDeclaredMethod("getChannel", Context.class);

                    Object invokeData = getChannelMethod.invoke(null, ctx);

                    if(invokeData != null) {
                        currentAdid = (String)invokeData;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This is the fallback when no channel was found. readMetaData drops the first character
        // and returns null when the app has no meta-data bundle, so getAdId can return null.
        if(TextUtils.isEmpty(currentAdid)) {
            String SW_ADID = readMetaData(ctx, "SW_ADID");
            currentAdid = SW_ADID;
        }

        Log.i("xqx-test", "2 getSwAdId: currentAdidValue -> " + currentAdid);
        return currentAdid;
    }

    public static String getPlatform(Context ctx) {
        return readMetaData(ctx, "SW_PLATFORM");
    }

    public static String getGameId(Context ctx) {
        return readMetaData(ctx, "SW_GAME_ID");
    }

    public static boolean isDebug(Context ctx) {
        String SW_DEBUG = readMetaData(ctx, "SW_DEBUG");
        if (!TextUtils.isEmpty(SW_DEBUG)) {
            // The match is case-insensitive after the first character is dropped, so a manifest
            // value "xTRUE" enables debug; an absent value or any other value gives false.
            if ("true".equalsIgnoreCase(SW_DEBUG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fixed server address, pointed at the server that meta-data SW_SERVER_URL names (for
     * example http://127.0.0.1:8765): its scheme, host and port are replaced and its path is kept.
     * Without that setting the address stands.
     */
    public static String getServerUrl(String url) {
        // Without an application context no meta-data can be read, so the url is returned
        // unchanged.
        if (SWApplication.context == null) {
            return url;
        }
        // getMetaDataValue takes the server value whole, with no character dropped.
        String server = getMetaDataValue(SWApplication.context, "SW_SERVER_URL");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        // Only the server's leading "http" is swapped, so http becomes ws and https becomes wss.
        if (url.startsWith("ws")) {
            server = server.replaceFirst("^http", "ws");
        }
        // A url with nothing after the host yields the server address alone.
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    public static boolean hasVideoPath(Context ctx) {
        // Any non-empty value counts; getMetaDataValue keeps the value whole, with no character
        // dropped.
        String SW_VIDEO_PATH = MetaDataUtil.getMetaDataValue(ctx, "SW_VIDEO_PATH");
        if (!TextUtils.isEmpty(SW_VIDEO_PATH)) {
            return true;
        }
        return false;
    }

    public static String getAdSdkName(Context ctx) {
        return readMetaData(ctx, "SW_ADSDK_NAME");
    }

    public static int getGdtPayWeights(Context ctx) {
        String value = readMetaData(ctx, "SW_GDT_PAY_WEIGHTS");
        if (!TextUtils.isEmpty(value)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value, and nothing
            // here catches it; an absent or null setting gives a weight of 1.
            return Integer.parseInt(value);
        }
        return 1;
    }

    public static int getBaiduPayWeights(Context ctx) {
        String value = readMetaData(ctx, "SW_BAIDU_PAY_WEIGHTS");
        // Parses the same way as getGdtPayWeights, with the same default of 1.
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return 1;
    }

    public static String getGdtActionSetId(Context ctx) {
        return readMetaData(ctx, "SW_GDT_USER_ACTION_SET_ID");
    }

    public static String getGdtSecretKey(Context ctx) {
        return readMetaData(ctx, "SW_GDT_APP_SECRET_KEY");
    }

    public static String getBaiduActionSetId(Context ctx) {
        return readMetaData(ctx, "SW_BAIDU_ACTION_SET_ID");
    }

    public static String getBaiduSecretKey(Context ctx) {
        return readMetaData(ctx, "SW_BAIDU_SECRET_KEY");
    }

    public static String getUcAdAppId(Context ctx) {
        return readMetaData(ctx, "SW_UC_AD_APP_ID");
    }

    public static String getUcAdAppName(Context ctx) {
        return readMetaData(ctx, "SW_UC_AD_APP_NAME");
    }

    public static String getKsAppId(Context ctx) {
        return readMetaData(ctx, "SW_KS_APP_ID");
    }

    public static String getKsAppName(Context ctx) {
        return readMetaData(ctx, "SW_KS_APP_NAME");
    }

    public static String getTouTiaoAppId(Context ctx) {
        return readMetaData(ctx, "SW_TOU_TIAO_APP_ID");
    }

    /**
     * 悬浮球是否展示 默认展示
     */
    public static boolean isShowFloatView(Context context) {
        String value = readMetaData(context, "SW_SHOW_FLOAT_VIEW");
        // An absent setting shows the view. Otherwise only an exact, case-sensitive "true" left
        // after the first character is dropped shows it, unlike the case-insensitive isDebug.
        return TextUtils.isEmpty(value) ||
                value.equals("true");

    }

    //读取meta-data配置，去掉值的第一个字符
    private static String readMetaData(Context ctx, String metaDataName) {
        // Null is returned for a null context, a blank name, or a missing package manager, app
        // info or bundle; an absent key gives "" instead.
        if (ctx == null || TextUtils.isEmpty(metaDataName)) return null;
        String data = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) return null;
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return null;
            Bundle metaData = appInfo.metaData;
            if (metaData == null) return null;
            // Bundle.getString yields null for a value that is not a String, so integer or boolean
            // meta-data reads as "" here.
            data = metaData.getString(metaDataName);
            if (data==null) return "";
            // The first character is dropped, so "x42" becomes "42". An empty value makes
            // substring throw, and the catch then returns the "" already held in data.
            data = data.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取metadata，如果没有用默认值 类型必须一致
     */
    @SuppressWarnings("unchecked")
    private static <T> T getMetaDataOrDefault(Context ctx, String key, T defaultValue) {
        // Returns the stored value of any type when the key exists, else defaultValue; a key
        // present with a null value returns null, not the default.
        if (ctx == null || TextUtils.isEmpty(key)) return defaultValue;
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) return defaultValue;
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return defaultValue;
            Bundle metaData = appInfo.metaData;
            if (metaData == null) return defaultValue;
            if (metaData != null && metaData.containsKey(key)) {
                // The cast is unchecked. A value whose type differs from defaultValue's is not
                // caught here; it fails only where the caller uses the result.
                return (T) metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBooleanMetaData(Context ctx, String key) {
        // A value under the key that is not a Boolean, or is null, throws when the result is
        // unboxed here, instead of giving false.
        return getMetaDataOrDefault(ctx, key, Boolean.FALSE);
    }

    public static boolean getActivityMetaBoolean(Activity act, String key) {
        Bundle bundle = null;
        try {
            // Reads meta-data from the activity's own manifest entry, not the application's. A
            // lookup failure is logged and gives false, and getBoolean also gives false for a
            // non-boolean value.
            ActivityInfo ai = act.getPackageManager()
                    .getActivityInfo(act.getComponentName(), PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }

        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getBoolean(key);
        }
        return false;
    }

    //是否声明支持刘海屏
    public static boolean hasNotchSupport(Activity act) {
        // Application-level meta-data is checked first, then the activity's entry; either one
        // declaring true is enough.
        if (MetaDataUtil.getBooleanMetaData(act, "android.notch_support")) {
            return true;
        }
        if (MetaDataUtil.getActivityMetaBoolean(act, "android.notch_support")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是刘海屏竖屏
     */
    public static boolean isPortraitNotch(Context ctx) {
        // A substring test on the notch.config value, which defaults to "none"; a value such as
        // "portrait|landscape" makes both this and isLandscapeNotch true.
        return getMetaDataOrDefault(ctx, "notch.config", "none").contains("portrait");
    }

    public static boolean isLandscapeNotch(Context ctx) {
        return getMetaDataOrDefault(ctx, "notch.config", "none").contains("landscape");
    }


}
