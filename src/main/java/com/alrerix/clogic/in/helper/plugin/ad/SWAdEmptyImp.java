package com.alrerix.clogic.in.helper.plugin.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.ToastUtil;

/**
 * <desc>
 *     默认的空实现
 * </desc>
 */
public class SWAdEmptyImp implements AdSdkApi {

    private static final String TAG = "SWAdEmptyImp";

    @Override
    public void init(Context context, String appId, String appKey) {
        Log.d(TAG, "init ");
    }

    @Override
    public void playAd(Activity activity, String placementId) {
        Log.d(TAG, "show ");
        String swPlatform = MetaDataUtil.getPlatform(activity);
        // Only builds whose platform meta-data contains "lorvovo" get a toast; any other platform
        // sees just the log line, so a missing ad implementation stays silent there.
        if (!TextUtils.isEmpty(swPlatform) && swPlatform.contains("lorvovo")) {
            ToastUtil.showToast(activity,"配置文件未配置广告实现类，请技术检查包配置");
        }
    }

    @Override
    public void setAdCallback(IAdCallback adCallback) {

    }
}
