/*
 * Resolves the ad SDK implementation named by the app's "SW_AD_SDK" meta-data, creates it through
 * its no-argument constructor by reflection, and caches one instance per class name in a static
 * map, so repeated calls return the same object. When the meta-data is empty, or the named class
 * cannot be loaded or instantiated, the empty implementation is used instead and is created
 * through the same cache. The caller chooses T, and the cast is unchecked, so a mismatching T
 * fails only where the result is used.
 */
package com.alrerix.clogic.in.helper.plugin.ad;

import android.text.TextUtils;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.util2.MetaDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <desc>
 *     广告sdk实现类工厂类
 *
 * </desc>
 */
public class AdImplFactory {
    /**
     * Keyed by fully qualified class name. After a fallback, the empty instance is stored under
     * the requested name and also under the empty class's own name, so a failed class is not
     * retried.
     */
    private static final Map<String, AdSdkApi> instanceCache = new HashMap<>();


    public static <T extends AdSdkApi> T getAdImpl() {

        // 从meta-data中获取广告实现类名称
        // .如果在meta-data中没有元数据，就使用默认的空实现类

        String adImpClassName = MetaDataUtil.getMetaDataValue(SWApplication.context,"SW_AD_SDK");
        if(TextUtils.isEmpty(adImpClassName)){
            adImpClassName = "com.alrerix.clogic.in.helper.plugin.ad.SWAdEmptyImp";
        }

        AdSdkApi sdkApi = instanceCache.get(adImpClassName);
        if(sdkApi == null){
            try {
                Class<T> cls = (Class<T>) Class.forName(adImpClassName);
                sdkApi = (T) cls.newInstance();
            }catch (Exception e){
                e.printStackTrace();
                sdkApi = (T)createEmptyAdImpl();
            }
            instanceCache.put(adImpClassName,sdkApi);
        }
        return (T)sdkApi;
    }


    private static <T extends AdSdkApi> T createEmptyAdImpl() {
        String emptyImpClassName = "com.alrerix.clogic.in.helper.plugin.ad.SWAdEmptyImp";

        AdSdkApi sdkApi = instanceCache.get(emptyImpClassName);
        if(sdkApi == null){
            try {
                Class<T> cls = (Class<T>) Class.forName(emptyImpClassName);
                sdkApi = (T) cls.newInstance();
            }catch (Exception e){
                e.printStackTrace();
                // 没有可替代的广告实现类
            }
            instanceCache.put(emptyImpClassName,sdkApi);
        }
        return (T) sdkApi;
    }
}
