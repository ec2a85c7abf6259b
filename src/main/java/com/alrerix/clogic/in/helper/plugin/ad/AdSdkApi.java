package com.alrerix.clogic.in.helper.plugin.ad;

import android.app.Activity;
import android.content.Context;

import com.alrerix.clogic.out.IAdCallback;

/**
 * <desc>
 *     广告Api外部接口
 *
 * </desc>
 */
public interface AdSdkApi {


    /**
     * 初始化广告
     * @param context 一般是application或当前显示的activity
     * @param appId   广告平台的appId
     * @param appKey 广告平台的appKey
     */
    void init(Context context, String appId, String appKey);


    /**
     * 展示广告视频
     */
    void playAd(Activity activity, String placementId);


    /**
     * 设置回调接口
     */
    void setAdCallback(IAdCallback adCallback);

}
