/*
 * Connects the AdSdkApi interface to an ad SDK in the cn.sirius.nga package, which it reaches only
 * through reflection and dynamic proxies. init reads the app id from manifest metadata and starts
 * the SDK with a proxy init callback. playAd checks a requested placement against the ad
 * configuration held by SdkSession and checks the login state, then hands off to loadAd. loadAd
 * builds video properties with a proxy listener that forwards SDK events to the registered
 * IAdCallback. init must run before loadAd, because loadAd reuses the app id that init stores.
 */
package com.ixvivia.template.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alrerix.clogic.in.helper.plugin.ad.AdSdkApi;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;
import com.alrerix.uc.config2.AppConfigItem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SWUCAdImpl implements AdSdkApi {
    /**
     * Set by init from the SW_UC_AD_APP_ID metadata entry and passed into every video properties
     * object built by loadAd. It stays null until init gets past the SDK class lookups.
     */
    private String ucAdAppId;
    /**
     * The listener proxy reads this when each event fires, so it checks for null every time rather
     * than capturing a value once.
     */
    private IAdCallback adCallback;
    private static final String TAG = "SWUCAdImpl";
    /**
     * Set true by the SDK's success callback and false by its fail callback.
     */
    private boolean isUcInitState = false;
    private void printStr(String tagString){
        System.out.println(String.format("%s => %s", TAG, tagString));
    }

    @Override
    public void init(Context context, String subPlatformAppId, String appAppWxId) {
        try {
            Class<?> ngasdkClz = Class.forName("cn.sirius.nga.NGASDKFactory");
            // getNGASDK is static, so invoke receives null as its target.
            final Object ngasdkObj = ngasdkClz.getDeclaredMethod("getNGASDK").invoke(null);
            final Class<?> ngasdkObjClz = Class.forName("cn.sirius.nga.NGASDK");

            // The SDK's init takes its settings as a map keyed by name: the app id, plus a debug
            // flag taken from MetaDataUtil.
            Map<String, Object> initHashMap = new HashMap<>();
            ucAdAppId = MetaDataUtil.getMetaDataValue(context, "SW_UC_AD_APP_ID");
            initHashMap.put("appId", ucAdAppId);
            initHashMap.put("debugMode", MetaDataUtil.isDebug(context));

            Class initCallback = Class.forName("cn.sirius.nga.NGASDK$InitCallback");
            // InitCallback is only known at run time, so a dynamic proxy implements it. Every call
            // on the proxy lands in this handler, and method names other than success and fail are
            // ignored.
            Object initCallBackObj = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{initCallback},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("success")) {
                                isUcInitState = true;
                                // 当前 `初始化` 状态是否成功
                                printStr("UC广告初始化成功");
                            }else if(method.getName().equals("fail")){
                                isUcInitState = false;
                                // 当前 `初始化` 状态是否成功
                                Throwable throwable = (Throwable) args[0];
                                // fail is treated as passing a Throwable as its first argument,
                                // and that Throwable's message is logged.
                                printStr("UC初始化失败："+throwable.getMessage());
                            }
                            // 返回赋默认值
                            return null;
                        }
                    });

            // getMethod needs the exact parameter types, Map and the runtime callback interface,
            // to find this overload. An exception thrown inside the SDK's init arrives wrapped in
            // InvocationTargetException and is only printed.
            ngasdkObjClz.getMethod("init", Map.class, initCallback).invoke(ngasdkObj, initHashMap, initCallBackObj);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playAd(Activity activity, String placementId) {
        // Each rejection below ends with a toast and a return. No IAdCallback method is called, so
        // the caller gets no failure callback for these cases.
        if(TextUtils.isEmpty(placementId)){
            ToastUtil.showToast(activity, "传入的广告位id为空，请确认后再试");
            return;
        }
        // Each configuration item links a code, which is the id the game passes in, to a config
        // value, which is the id handed to the SDK, and a part value that marks the ad kind.
        List<AppConfigItem> advParams = SdkSession.getInstance().getAdvParams();
        if(advParams.isEmpty()){
            ToastUtil.showToast(activity, "广告位id获取失败，请联系运营检查广告配置");
            return;
        }
        boolean placementIdExist = false;
        String code = "";
        String part = "";
        // Linear search for the first item whose code equals placementId. The variable code is
        // reused to hold that item's config, so after the loop it is the SDK id only when
        // placementIdExist is true.
        for(final AppConfigItem item: (List<AppConfigItem>) (List) advParams){
            code = item.getCode();
            if(placementId.equals(code)){
                code = item.getConfig();
                part = item.getPart();
                placementIdExist  = true;
                break;
            }
        }
        if(!placementIdExist){
            ToastUtil.showToast(activity, String.format("(%s)该广告位id未配置，请与运营确认该广告位id是否有误!", placementId));
            return;
        }
        // A matching item with an empty config is still rejected. For example, code "reward_1" is
        // found, but a config of "" stops here.
        if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(activity, "后台配置的广告位id为空，请联系运营配置对应广告位id");
            return;
        }
        // Only items whose part is exactly "1" play; the toast treats any other value as a
        // non-reward ad. Putting the literal first means a null part fails the check instead of
        // throwing.
        if(!"1".equals(part)){
            ToastUtil.showToast(activity, String.format("(%s)该广告位id配置为非奖励广告，请联系运营确认是否有误!", placementId));
            return;
        }
        // The user object is only checked for presence and is not used afterwards.
        Object user = SdkSession.getInstance().getUser();
        if(user == null){
            ToastUtil.showToast(activity, "请登录后再调用广告播放接口");
            return;
        }

        // The configured SDK id is used for loading, while the caller's original id is kept for
        // every report back through IAdCallback.
        loadAd(activity, code, placementId);
    }

    /**
     * Only requests the load. The ad is shown later, from the onReadyAd event, not in this method.
     */
    private void loadAd(Activity activity, String placementId, String sourcePlacementId){
        try {
            Class<?> nGAVideoPropertiesClz = Class.forName("cn.sirius.nga.properties.NGAVideoProperties");
            // The constructor takes the activity, the app id stored by init and the configured SDK
            // placement id.
            Object nGAVideoPropertiesObj = nGAVideoPropertiesClz.getConstructor(Activity.class, String.class, String.class).
                    newInstance(activity, ucAdAppId, placementId);

            Class<?> nGAVideoListenerClz = Class.forName("cn.sirius.nga.properties.NGAVideoListener");
            // Every event is forwarded with sourcePlacementId, the id given to playAd, so callers
            // never see the configured SDK id. onRequestAd is received but produces no callback.
            final Object nGAVideoListenerObj = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{nGAVideoListenerClz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            if("onCompletedAd".equals(methodName)){
                                if (adCallback != null) {
                                    adCallback.onAdReward(sourcePlacementId);
                                }

                            }else if("onShowAd".equals(methodName)){
                                if (adCallback != null) {
                                    adCallback.onAdPlayStart(sourcePlacementId);
                                }

                            }else if("onClickAd".equals(methodName)){
                                if (adCallback != null) {
                                    adCallback.onAdClicked(sourcePlacementId);
                                }
                            }else if("onCloseAd".equals(methodName)){
                                if (adCallback != null) {
                                    adCallback.onAdClosed(sourcePlacementId);
                                }
                            }else if("onErrorAd".equals(methodName)){
                                if (adCallback != null) {
                                    // onErrorAd's second argument is taken as the error message
                                    // string.
                                    adCallback.onAdFailed(sourcePlacementId, (String) args[1]);
                                }
                            }else if("onRequestAd".equals(methodName)){

                            }else if("onReadyAd".equals(methodName)){
                                // onReadyAd passes a controller object. showAd is looked up on
                                // that object's runtime class and invoked, so a ready ad plays at
                                // once.
                                final Class<?> nGAVideoControllerClz = args[0].getClass();
                                nGAVideoControllerClz.getMethod("showAd").invoke(args[0]);
                            }
                            return null;
                        }
                    });

            // The listener is attached to the properties before loadAd is called, so the load
            // request carries it.
            nGAVideoPropertiesClz.getMethod("setListener", nGAVideoListenerClz).invoke(nGAVideoPropertiesObj, nGAVideoListenerObj);

            final Class<?> ngasdkClz = Class.forName("cn.sirius.nga.NGASDKFactory");
            final Object ngasdkObj = ngasdkClz.getDeclaredMethod("getNGASDK").invoke(null);

            final Class<?> ngasdkObjClz = Class.forName("cn.sirius.nga.NGASDK");
            ngasdkObjClz.getMethod("loadAd", nGAVideoPropertiesClz).invoke(ngasdkObj, nGAVideoPropertiesObj);
        } catch (Exception e) {
            // Any failure here, including a missing SDK class, is only printed and does not reach
            // onAdFailed.
            e.printStackTrace();
        }
    }

    @Override
    public void setAdCallback(IAdCallback adCallback) {
        // Replaces any earlier callback. Listeners that already exist pick up the new one, because
        // they read the field when an event fires.
        this.adCallback = adCallback;
    }
}
