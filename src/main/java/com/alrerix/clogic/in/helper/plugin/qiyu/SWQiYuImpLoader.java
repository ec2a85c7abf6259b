/*
 * Hands out one shared SWQiyuSdk chosen by class name at run time. getTargetSdk tries to build
 * SWQiyuSdkImp by reflection and falls back to SWEmptyQiYuSdkImp if that throws. Results are
 * cached in a static map, so later calls skip reflection.
 */
package com.alrerix.clogic.in.helper.plugin.qiyu;

import java.util.HashMap;
import java.util.Map;

public class SWQiYuImpLoader {

    private static final Map<String, SWQiyuSdk> apiMap = new HashMap<>();

    /**
     * The caller chooses T and the cast is unchecked, so asking for a type the cached object does
     * not have fails with ClassCastException at the call site.
     */
    public static <T extends SWQiyuSdk> T getTargetSdk() {
        String adImpClassName = "com.alrerix.clogic.in.helper.plugin.qiyu.SWQiyuSdkImp";
        SWQiyuSdk sdkApi = apiMap.get(adImpClassName);
        if (sdkApi == null) {
            try {
                Class<T> cls = (Class<T>) Class.forName(adImpClassName);
                // newInstance needs a public no-argument constructor. Its exceptions, and a
                // missing class, all land in the catch below.
                sdkApi = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                sdkApi = getSwEmptyAdImp();
            }
            apiMap.put(adImpClassName, sdkApi);
        }
        return (T) sdkApi;
    }

    private static <T extends SWQiyuSdk> T getSwEmptyAdImp() {
        String cpsImpClassName = "com.alrerix.clogic.in.helper.plugin.qiyu.SWEmptyQiYuSdkImp";
        SWQiyuSdk sdkApi = apiMap.get(cpsImpClassName);
        if (sdkApi == null) {
            try {
                Class<T> cls = (Class<T>) Class.forName(cpsImpClassName);
                sdkApi = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMap.put(cpsImpClassName, sdkApi);
        }
        return (T) sdkApi;
    }
}
