/*
 * Picks the CPS implementation class named in app metadata under SW_CPS_SDK, falling back to
 * SWEmptyCpsSdkImp when that value is empty. It then creates the class by reflection and keeps the
 * instance in a static map so later calls reuse it.
 */
package com.alrerix.clogic.in.helper.plugin.cps;

import android.text.TextUtils;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.util2.MetaDataUtil;

import java.util.HashMap;
import java.util.Map;

public class CpsSdkLoader {

    /**
     * Keyed by fully qualified class name, so each class is instantiated once per successful
     * creation.
     */
    private static final Map<String, CpsSdkApi> sdkApiCache = new HashMap();

    public static <T extends CpsSdkApi> T getSdkApi() {

        /*
         * 获取CPS渠道的类名
         */
        String cpsImpClassName = MetaDataUtil
                .getMetaDataValue(SWApplication.context, "SW_CPS_SDK");

        if (TextUtils.isEmpty(cpsImpClassName)) {
            cpsImpClassName = "com.alrerix.clogic.in.helper.plugin.cps.SWEmptyCpsSdkImp";
        }

        // The cast to T is unchecked, so a type mismatch surfaces as ClassCastException where the
        // caller assigns the result.
        T aCpsSdkApi = (T) sdkApiCache.get(cpsImpClassName);

        /*
         * 初始化CPSSDKImp
         */
        if (aCpsSdkApi == null) {
            Class cls = null;
            try {
                cls = Class.forName(cpsImpClassName);
                //通过Class创建实例
                aCpsSdkApi = (T) cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when creation threw, in which case it stores null; get then returns null
            // again, so the next call retries the reflection.
            sdkApiCache.put(cpsImpClassName, aCpsSdkApi);
        }
        return aCpsSdkApi;
    }

}
