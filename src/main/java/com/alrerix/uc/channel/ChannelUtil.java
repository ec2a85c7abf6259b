/*
 * Resolves the installed APK path from a Context and hands it to ChannelReader to get the channel
 * name, the full channel info or the extra key-value map. The map is cached in a static field
 * after the first successful read, while getChannelInfo rereads the APK on every call.
 */
package com.alrerix.uc.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * 渠道相关工具类
 */
public class ChannelUtil {

    private static Map<String, String> channelMap;

    /**
     * 获取渠道，为null表明没有设置渠道，或读取渠道失败
     */
    public static String getChannel(Context context) {
        return getChannelOrDefault(context, null);
    }


    /**
     * 获取渠道，为defaultChannel表明没有设置渠道，或读取渠道失败
     */
    public static String getChannelOrDefault(Context context, String defaultChannel) {
        // getChannel passes null as the default, so there null means no channel could be read.
        ChannelInfo channelInfo = getChannelInfo(context);
        if (null == channelInfo) {
            return defaultChannel;
        }

        return channelInfo.getChannel();
    }

    /**
     * 获取渠道信息
     */
    public static ChannelInfo getChannelInfo(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }

        ChannelInfo channelInfo = ChannelReader.readChannelInfo(new File(apkPath));
        return channelInfo;
    }

    public static String getChannelExtra(Context context, String key) {
        // Returns null both when the map is unavailable and when the key is absent.
        Map<String, String> map = getChannelMap(context);
        if (null == map) {
            return null;
        }

        return map.get(key);
    }

    public static Map<String, String> getChannelMap(Context context) {
        // A null read result is not cached, so a failed read is retried on the next call.
        if (null == channelMap) {
            String apkPath = getApkPath(context);
            if (TextUtils.isEmpty(apkPath)) {
                return null;
            }
            channelMap = ChannelReader.readChannelMap(new File(apkPath));
        }

        return channelMap;
    }

    private static String getApkPath(Context context) {
        // Catching Throwable also turns a null context into a null path.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (null == appInfo) {
                return null;
            }

            String apkPath = appInfo.sourceDir;
            return apkPath;
        } catch (Throwable e) {
            return null;
        }
    }
}
