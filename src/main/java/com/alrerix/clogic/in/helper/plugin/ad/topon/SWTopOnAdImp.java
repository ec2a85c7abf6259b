/*
 * Plays rewarded video ads through an ad SDK that is reached only by reflection, so this class
 * compiles without that SDK. init configures the SDK and builds LOG_TAG. playAd checks the
 * requested placement against the server-side ad config held by SdkSession, shows an already
 * loaded ad if one is ready, and otherwise loads one on the main thread. The rewardVideoAd field
 * marks whether a load or play is under way. SDK events arrive through a dynamic proxy listener,
 * which forwards them to two optional IAdCallback fields, dismisses the loading dialog, and clears
 * the ad object on close, failure or a 30-second timeout. Failures are posted to a logging
 * endpoint through TopOnLogRequest.
 */
package com.alrerix.clogic.in.helper.plugin.ad.topon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.in.helper.plugin.ad.AdSdkApi;
import com.alrerix.clogic.in.widget.loading.LoadingDialog;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.config2.AppConfigItem;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;
import com.alrerix.uc.util2.UserPrefs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * <desc>
 *     使用反射实现的topOn激励视频广告的展示接口
 * </desc>
 */
public class SWTopOnAdImp implements AdSdkApi {

    private static final String TAG = "SWTopOnAdImp";

    // ---reflect-----------

    private Class rewardVideoAdClz; //激励视频广告实现类
    /**
     * The SDK's reward video object. While it is non-null, toLoadAndPlay returns early, so only
     * one load runs at a time. It is cleared on close, failure and timeout, so the next playAd
     * builds a new one.
     */
    private Object rewardVideoAd;

    /**
     * Carries the 30-second load timeout. dismissLoading removes every pending message on this
     * handler, and that is how the timeout gets cancelled.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A second listener, set through setSdkNetActivityAdCallback. Every forwarded SDK event goes
     * to adCallback first and then to this one.
     */
    private IAdCallback sdkNetAdCallback;



    private IAdCallback adCallback;

    /**
     * init sets this to "gameId_adId_topOnVersion=version", and playAd appends a "_userId=" part.
     * It is sent as the point of each error report.
     */
    private String LOG_TAG;

    /**
     * Stays null if reflection fails before the version is read; LOG_TAG then contains
     * "topOnVersion=null".
     */
    private String topOnVersion;

    /**
     * Non-null only from the moment toLoadAndPlay shows the dialog until dismissLoading runs.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void init(Context context, String appId, String appKey) {

        // check
        try {
            // Every SDK call in this block is reflective. A missing class or method throws, skips
            // every later call (including init and setChannel), and only prints the stack trace.
            Class<?> atSdkCLz = Class.forName("com.anythink.core.api.ATSDK");

            atSdkCLz.getDeclaredMethod("setNetworkLogDebug", boolean.class)
                    .invoke(null,true);

            topOnVersion = (String) atSdkCLz.getDeclaredMethod("getSDKVersionName")
                    .invoke(null);
            Log.i(TAG, "TopOn SDK version: "+ topOnVersion);
            atSdkCLz.getDeclaredMethod("integrationChecking",Context.class)
                    .invoke(null,context.getApplicationContext());

            Class<?> deviceInfoClz = Class.forName("com.anythink.core.api.DeviceInfoCallback");
            Object proxyInstance;

            // Proxy for the SDK's device-info callback interface. Only deviceInfo is handled, by
            // logging its first argument; any other method is ignored, and every call returns
            // null.
            proxyInstance = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{deviceInfoClz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    if ("deviceInfo".equals(name)){
                        String deviceInfo = (String) args[0];
                        Log.i(TAG, "deviceInfo: "+deviceInfo);
                    }
                    return null;
                }
            });
            atSdkCLz.getDeclaredMethod("testModeDeviceInfo", Context.class, deviceInfoClz)
                    .invoke(null,context,proxyInstance);


            // init
            atSdkCLz.getDeclaredMethod("init",Context.class, String.class, String.class)
                    .invoke(null,context.getApplicationContext(),appId,appKey);


            // set channel
            String swAdId = MetaDataUtil.getAdId(context);
            // The channel is the ad id taken from the app meta-data.
            atSdkCLz.getDeclaredMethod("setChannel", String.class)
                            .invoke(null,swAdId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the reflective setup failed, so LOG_TAG is set once init returns.
        // Example: game "g1", ad "a2" and a null version give "g1_a2_topOnVersion=null".
        String swGameId = MetaDataUtil.getGameId(context);
        String swAdId = MetaDataUtil.getAdId(context);
        LOG_TAG = String.format("%s_%s_topOnVersion=%s",swGameId,swAdId,topOnVersion);

    }


    /**
     * The checks run in this order: empty id, empty config list, no matching code, empty
     * configured id, part not "1". Each one shows a toast and returns. Only after all of them pass
     * is a ready cached ad shown, and only when none is ready does a load need a logged-in user.
     */
    @Override
    public void playAd(Activity activity, String placementId) {
        // Any earlier userId suffix is replaced, so LOG_TAG carries the current user once. If init
        // never ran it starts with "null".
        String userId = UserPrefs.getUserId(activity);
        // 添加userId
        String baseLogTag = (LOG_TAG != null && LOG_TAG.contains("_userId=")) ? LOG_TAG.substring(0, LOG_TAG.indexOf("_userId=")) : LOG_TAG;
        // Example: with LOG_TAG "g_a_topOnVersion=v_userId=5" and user 7, the base is
        // "g_a_topOnVersion=v" and the result is "g_a_topOnVersion=v_userId=7".
        LOG_TAG = String.format("%s_userId=%s",baseLogTag,userId);

        if(TextUtils.isEmpty(placementId)){
            ToastUtil.showToast(activity, "传入的广告位id为空，请确认后再试");
            return;
        }

        // A null list throws here.
        List<AppConfigItem> advParams = SdkSession.getInstance().getAdvParams();
        if(advParams.isEmpty()){
            ToastUtil.showToast(activity,"广告位id获取失败，请联系运营检查广告配置");
            return;
        }

        boolean hadMatchPlacementId = false;
        String configPlacementId = "";
        String part = "";
        // The first item whose code equals placementId wins. Its config is the real SDK placement
        // id handed to loadAd, and its part marks the slot type.
        for (AppConfigItem advParam : (List<AppConfigItem>) (List) advParams) {
            String code = advParam.getCode();
            if(placementId.equals(code)){
                hadMatchPlacementId = true;
                configPlacementId = advParam.getConfig();
                part = advParam.getPart();
                break;
            }
        }


        if(!hadMatchPlacementId){
            ToastUtil.showToast(activity,String.format("(%s)该广告位id未配置，请与运营确认该广告位id是否有误!",placementId));
            return;
        }

        if(TextUtils.isEmpty(configPlacementId)){
            ToastUtil.showToast(activity,"后台配置的广告位id为空，请联系运营配置对应广告位id");
            return;
        }

        // Only part "1" is accepted as a rewarded slot; any other value, including empty, is
        // rejected.
        if(!"1".equals(part)){
            ToastUtil.showToast(activity,String.format("(%s)该广告位id配置为非奖励广告，请联系运营确认是否有误!",placementId));
            return;
        }

        // Shows an ad left loaded by an earlier load. This path skips the login check below.
        boolean playSuccess = playAdIfReady(activity);
        if(playSuccess){
            // 已缓存的广告播放成功，不需要再加载
            return;
        }

        if(SdkSession.getInstance().getUser() == null){
            // 播放广告前先检查有没有用户信息
            ToastUtil.showToast(activity,"请登录后再调用广告播放接口");
            return;
        }

        // The configured id creates the SDK ad, and the caller's placementId is the one reported
        // in every callback.
        loadAd(activity,configPlacementId,placementId);

    }

    @Override
    public void setAdCallback(IAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Returns whatever setAdCallback last stored, which may be null.
     */
    public IAdCallback getCurrentAdCallback(){
        return adCallback;
    }

    private void loadAd(Activity activity, String realPlacementId, String placementId) {

        // Decides by thread name. Any name other than "main" goes through runOnUiThread, which
        // runs the work at once on the UI thread or posts it there.
        String threadName = Thread.currentThread().getName();
        Log.i(TAG, "loadAd: 当前线程： " + threadName);
        if(!"main".equals(threadName)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toLoadAndPlay(activity, realPlacementId,placementId);
                }
            });

        }else{
            toLoadAndPlay(activity, realPlacementId,placementId);
        }


    }

    private void toLoadAndPlay(Activity activity, String realPlacementId, String placementId) {

        // Captured once per load, so every failure reported by this load's listener carries this
        // userId.
        String userId = UserPrefs.getUserId(activity.getApplicationContext());

        // A second playAd during a pending load shows no dialog and starts no load; events keep
        // coming from the first load's listener, with that load's placementId.
        if(rewardVideoAd != null){
            // 已有加载进行中，沿用现有的加载框和超时
            return;
        }
        // The dialog is shown before the ad object exists. Any exception below reaches
        // videoFailed, which dismisses it.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // 激励视频广告
        if(rewardVideoAd == null){
            try {
                // 激励广告
                rewardVideoAdClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoAd");
                // The ad object is stored before the listener is attached, so the field already
                // blocks a second load while setup continues.
                rewardVideoAd = rewardVideoAdClz.getConstructor(Context.class,String.class)
                        .newInstance(activity,realPlacementId);


                // 广告监听类，使用代理模式来实现
                // 这里用反射的方式获取接口
                Class<?> videoListenerClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoListener");
                // 直接对 ATRewardVideoListener 接口做动态代理
                Object videoListenerClzProxy = Proxy.newProxyInstance(activity.getClassLoader(),
                        new Class[] { videoListenerClz }, new InvocationHandler() {
                            // Dispatches on the method name alone; unknown methods are ignored,
                            // and every call returns null. Failure events carry the SDK error
                            // object in args[0], and its full text is read through
                            // getFullErrorInfo by reflection.
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                String methodName = method.getName();
                                // 广告加载成功，代表广告资源已经缓存成功
                                if("onRewardedVideoAdLoaded".equals(methodName)){
                                    videoLoaded(activity, placementId);
                                    // 广告加载失败
                                }else if("onRewardedVideoAdFailed".equals(methodName)){
                                    Class<?> adErrorClz = Class.forName("com.anythink.core.api.AdError");
                                    Object adErrorArg = args[0];
                                    String fullErrorInfo = (String)adErrorClz.getMethod("getFullErrorInfo").invoke(adErrorArg);
                                    videoFailed(activity, "onRewardedVideoAdFailed", fullErrorInfo,placementId,userId);
                                }else if("onRewardedVideoAdPlayFailed".equals(methodName)){
                                    Class<?> adErrorClz = Class.forName("com.anythink.core.api.AdError");
                                    Object adErrorArg = args[0];
                                    String fullErrorInfo = (String)adErrorClz.getMethod("getFullErrorInfo").invoke(adErrorArg);
                                    videoFailed(activity, "onRewardedVideoAdPlayFailed", fullErrorInfo,placementId,userId);
                                }else if("onRewardedVideoAdPlayStart".equals(methodName)){ // 开始播放
                                    Log.e(TAG, "onRewardedVideoAdPlayStart");
                                    if(adCallback != null){
                                        adCallback.onAdPlayStart(placementId);
                                    }

                                    if(sdkNetAdCallback != null){
                                        sdkNetAdCallback.onAdPlayStart(placementId);
                                    }

                                    // The first dismissLoading after a play starts also removes
                                    // the 30-second timeout, so a running ad is not torn down by
                                    // it. Later events find loadingDialog null and do nothing
                                    // there.
                                    dismissLoading();
                                }else if("onRewardedVideoAdPlayEnd".equals(methodName)){ // 结束播放
                                    Log.e(TAG, "onRewardedVideoAdPlayEnd");
                                    if(adCallback != null){
                                        adCallback.onAdPlayEnd(placementId);
                                    }

                                    if(sdkNetAdCallback != null){
                                        sdkNetAdCallback.onAdPlayEnd(placementId);
                                    }

                                    dismissLoading();
                                }else if("onRewardedVideoAdClosed".equals(methodName)){ // 整体广告结束，包括关闭页面
                                    // 激励广告实现类置空，下次播放时重新加载
                                    rewardVideoAd = null;
                                    rewardVideoAdClz = null;

                                    if(adCallback != null){
                                        adCallback.onAdClosed(placementId);
                                    }

                                    if(sdkNetAdCallback != null){
                                        sdkNetAdCallback.onAdClosed(placementId);
                                    }

                                    dismissLoading();

                                }else if("onRewardedVideoAdPlayClicked".equals(methodName)){ // 广告点击超链接
                                    Log.e(TAG, "onRewardedVideoAdPlayClicked");
                                    if(adCallback != null){
                                        adCallback.onAdClicked(placementId);
                                    }

                                    if (sdkNetAdCallback != null) {
                                        sdkNetAdCallback.onAdClicked(placementId);
                                    }
                                    dismissLoading();

                                }else if("onReward".equals(methodName)){
                                    Log.e(TAG, "onReward" );
                                    if(adCallback != null){
                                        adCallback.onAdReward(placementId);
                                    }
                                    if (sdkNetAdCallback != null) {
                                        sdkNetAdCallback.onAdReward(placementId);
                                    }
                                    dismissLoading();
                                }
                                return null;
                            }
                        });

                // addAdListener
                rewardVideoAdClz.getMethod("setAdListener",videoListenerClz)
                        .invoke(rewardVideoAd, videoListenerClzProxy);


                // load
                rewardVideoAdClz.getMethod("load")
                        .invoke(rewardVideoAd);

                // 开启定时器，超时未拉取到广告则提示
                mainHandler.postDelayed(new Runnable() {
                    // Runs 30 s after load unless dismissLoading removed it first. It drops the ad
                    // object so the next playAd starts over, even if the SDK finishes loading
                    // afterwards.
                    @Override
                    public void run() {

                        // 超时
                        ToastUtil.showToast(activity, "广告拉取超时");
                        SdkLog.logDebug("广告拉取超时");
                        dismissLoading();
                        rewardVideoAd = null;
                        rewardVideoAdClz = null;

                    }
                },30 * 1000);

            }catch (Exception e){
                e.printStackTrace();
                // A reflective setup failure, such as a missing SDK class or method, is reported
                // like an SDK failure, with e.toString() as the error text.
                videoFailed(activity, "toLoadAndPlay", e.toString(), placementId, userId);
            }

        }

    }

    /**
     * Acts only when a dialog is showing. It then also removes every pending callback on
     * mainHandler, which cancels the load timeout. The 2-second retry in videoLoaded uses its own
     * Handler and is not removed.
     */
    private void dismissLoading() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;

            mainHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Notifies both callbacks, then shows the ad at once if it is ready. Otherwise it schedules
     * one retry after 2 s and dismisses the dialog and timeout right away; if the retry also finds
     * no ready ad, a toast asks the user to try again.
     */
    private void videoLoaded(Activity activity, String placementId){
        Log.e(TAG, "onRewardedVideoAdLoaded");
        if(adCallback != null){
            adCallback.onAdLoaded(placementId);
        }

        if(sdkNetAdCallback != null){
            sdkNetAdCallback.onAdLoaded(placementId);
        }

        boolean playSuccess = playAdIfReady(activity);
        if(playSuccess){
            return;
        }

        // 延迟2s 再尝试展示一次广告
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean playSuccess = playAdIfReady(activity);
                if (!playSuccess) {
                    ToastUtil.showToast(activity, "广告未能成功播放，请重试");
                }
            }
        },2000);
        dismissLoading();
    }

    /**
     * Returns true only when both fields are set, isAdReady returns true, and show is invoked
     * without throwing. Any reflective exception yields false, as does a cleared ad object.
     */
    private boolean playAdIfReady(Activity activity) {

        try {
            if(rewardVideoAd != null && rewardVideoAdClz != null){
                boolean isReady = (boolean) rewardVideoAdClz.getMethod("isAdReady")
                        .invoke(rewardVideoAd);
                if(isReady){
                    rewardVideoAdClz.getMethod("show", Activity.class)
                            .invoke(rewardVideoAd,activity);
                    return true;
                }
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Steps run in this order: callbacks, error report, toast, reset. Example report text:
     * "onRewardedVideoAdFailed:userId=7, placementId=p1, fullErrorInfo=..." is sent with LOG_TAG
     * as the point. Clearing both fields at the end lets the next playAd start a fresh load.
     */
    private void videoFailed(Activity activity, String topOnVideoFailedMethodName, String fullErrorInfo, String placementId, String userId) {
        Log.e(TAG, topOnVideoFailedMethodName +":" + fullErrorInfo);

        if(adCallback != null){
            adCallback.onAdFailed(placementId,fullErrorInfo);
        }
        if (sdkNetAdCallback != null) {
            sdkNetAdCallback.onAdFailed(placementId,fullErrorInfo);
        }

        // 错误信息发送到公共的错误日志位置
        String errorReportContext = String.format("%s:userId=%s, placementId=%s, fullErrorInfo=%s", topOnVideoFailedMethodName,userId,placementId, fullErrorInfo);
        ApiClient.sendRequest(new TopOnLogRequest(activity,LOG_TAG,errorReportContext),null,false);

        // Error text containing the package-mismatch phrase gets a clearer message; any other
        // error is shown in full.
        if(fullErrorInfo.contains("包名不一致")){
            ToastUtil.showToast(activity,"广告加载失败:" + "媒体在平台上录入的包名与项目里的包名不一致");
        }else{
            ToastUtil.showToast(activity, "广告加载失败:" + fullErrorInfo);
        }
        dismissLoading();
        rewardVideoAdClz = null;
        rewardVideoAd = null;
    }

    /**
     * Both this listener and adCallback receive every forwarded event.
     */
    public void setSdkNetActivityAdCallback(IAdCallback adCallback) {
        this.sdkNetAdCallback = adCallback;
    }
}
