/*
 * Most lifecycle and account calls go to exactly one of two reflected PlatformSdk instances,
 * chosen by isChannelSdk. init, h5Init, sendRole and the permission calls use the default SDK, the
 * channel SDK, or both. Initialization is a chain: on channel platforms the channel SDK goes
 * first, then the default SDK, then an optional video activity, and only then the caller's success
 * callback. The package's callback classes carry each step. A login requested before
 * initialization ends is parked in initSuccessListener and run once at the end of that chain. The
 * activity from onCreate launches the video, and onActivityResult resumes the chain when the video
 * returns.
 */
package com.alrerix.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alrerix.clogic.in.helper.plugin.ad.AdImplFactory;
import com.alrerix.clogic.in.sdknet.opengame.GameListRequest;
import com.alrerix.clogic.in.sdknet.opengame.MiniGameListData;
import com.alrerix.clogic.in.sdknet.opengame.SWGameActivity;
import com.alrerix.clogic.in.task.SWVideoActivity;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.customerservice.CustomerServiceRequest;
import com.alrerix.uc.reflect2.SdkReflectHelper;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;
import com.alrerix.uc.util2.UserPrefs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routes every SDK call either to the platform SDK loaded under "lorvovo" or to the SDK loaded for
 * the platform in the manifest metadata. Instances are created by reflection and cached per
 * platform key.
 */
public class SdkDispatcher implements PlatformSdk {
    /**
     * Reflected instances keyed by platform name, shared by the channel slot and defaultSdk.
     */
    private final Map<String, PlatformSdk> sdkApiCache = new HashMap<>();
    /**
     * Platform key to class name. The constructor seeds the built-in keys and registerPlatform
     * adds more.
     */
    private final Map<String, String> platformClassNames = new HashMap<>();
    /**
     * Replaced by the constructor and by every accepted registerPlatform call. It is null when no
     * class name is known or loading fails.
     */
    PlatformSdk channelSdk = null;
    /**
     * Set in onCreate. showVideoThenComplete starts the video from it, so onCreate must run before
     * an init that shows a video.
     */
    private Activity activity;
    // 标记是否是渠道SDK
    public boolean isChannelSdk = false;
    // 标记渠道SDK是否已初始化完成
    boolean channelInitialized = false;

    /**
     * Each of the five built-in platform keys maps to the same AlreRix class. Any other platform has
     * no class name until registerPlatform supplies one, so channelSdk stays null until then.
     */
    public SdkDispatcher(Context applicationContext) {
        Log.i("xqx-test", "SdkDispatcher: constructor");
        platformClassNames.put("lorvovo", "com.alrerix.clogic.in.AlreRix");
        platformClassNames.put("cycps", "com.alrerix.clogic.in.AlreRix");
        platformClassNames.put("hnaw", "com.alrerix.clogic.in.AlreRix");
        platformClassNames.put("taptap", "com.alrerix.clogic.in.AlreRix");
        platformClassNames.put("hykb", "com.alrerix.clogic.in.AlreRix");

        String platform = MetaDataUtil.getPlatform(applicationContext);
        // Only these five names count as non-channel platforms. The comparison ignores case, and
        // for these names the map lookup below uses the lower-case key.
        isChannelSdk = !(platform.equalsIgnoreCase("lorvovo") ||
                platform.equalsIgnoreCase("cycps") ||
                platform.equalsIgnoreCase("taptap") ||
                platform.equalsIgnoreCase("hykb") ||
                platform.equalsIgnoreCase("hnaw"));
        // Lower-casing lets a mixed-case name find its key, e.g. metadata "TapTap" counts as
        // non-channel and loads under "taptap".
        if (!isChannelSdk) {
            platform = platform.toLowerCase(Locale.ROOT);
        }
        // For a channel platform no class name is mapped yet, so Class.forName gets null, the
        // exception is caught, and channelSdk starts out null.
        channelSdk = loadSdkApi(platform, platformClassNames.get(platform));
    }

    /**
     * Points the channel slot at the SDK for this key. An empty key or class name is ignored. If
     * the key already has a cached instance, that instance is returned and the new class name does
     * not replace it. isChannelSdk is left as the constructor set it.
     */
    public void registerPlatform(String platform, String platformClassName) {
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(platformClassName)) {
            return;
        }

        platformClassNames.put(platform, platformClassName);
        channelSdk = loadSdkApi(platform, platformClassNames.get(platform));
    }

    /**
     * Returns the cached instance for the key, or creates one with the class's no-argument
     * constructor. Every failure, including a null class name, is caught and printed, and the
     * result is null.
     */
    private <T extends PlatformSdk> T loadSdkApi(String platform, String fullClassName) {
        PlatformSdk sdkApi = sdkApiCache.get(platform);
        if (sdkApi == null) {
            try {
                Class<T> stringClass = (Class<T>) Class.forName(fullClassName);
                sdkApi = (T) stringClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result is stored too. Because get cannot tell a null value from a missing
            // key, a failed load is tried again on the next call.
            sdkApiCache.put(platform, sdkApi);
        }

        return (T) sdkApi;
    }

    /**
     * Loaded under the "lorvovo" key. For another built-in platform, channelSdk is a separate AlreRix
     * instance cached under its own key, not this one.
     */
    final PlatformSdk defaultSdk() {
        PlatformSdk platformSdk = loadSdkApi("lorvovo", platformClassNames.get("lorvovo"));
        return platformSdk;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i("xqx-test", "SdkDispatcher: onCreate");
        this.activity = activity;
        // The Mdid SDK is initialized only when the reflection helper finds it.
        if (null != SdkReflectHelper.getMdidSdk()) {
            SdkReflectHelper.getMdidSdk().InitSdk(activity);
        }
        // Every lifecycle method below follows this pattern: the default SDK on built-in
        // platforms, the channel SDK otherwise, never both.
        if (!isChannelSdk) {
            defaultSdk().onCreate(activity, savedInstanceState);
        } else {
            channelSdk.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onStart");
        if (!isChannelSdk) {
            defaultSdk().onStart(activity);
        } else {
            channelSdk.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onRestart");
        if (!isChannelSdk) {
            defaultSdk().onRestart(activity);
        } else {
            channelSdk.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onResume");
        if (!isChannelSdk) {
            defaultSdk().onResume(activity);
        } else {
            channelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onPause");
        if (!isChannelSdk) {
            defaultSdk().onPause(activity);
        } else {
            channelSdk.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onStop");
        if (!isChannelSdk) {
            defaultSdk().onStop(activity);
        } else {
            channelSdk.onStop(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("xqx-test", "SdkDispatcher: onNewIntent");
        if (!isChannelSdk) {
            defaultSdk().onNewIntent(intent);
        } else {
            channelSdk.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onDestroy");
        if (!isChannelSdk) {
            defaultSdk().onDestroy(activity);
        } else {
            channelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: onBackPressed");
        if (!isChannelSdk) {
            defaultSdk().onBackPressed(activity);
        } else {
            channelSdk.onBackPressed(activity);
        }
    }

    /**
     * Set once the video returns, so later inits in this dispatcher skip the video.
     */
    private boolean videoShown = false;
    /**
     * The init callback held while the video plays. It is completed when the result for request
     * code 0x404 arrives.
     */
    private ICallback<Void> pendingCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("xqx-test", "SdkDispatcher: onActivityResult");
        // Handle video activity result
        if (requestCode == 0x404) {
            completeInit(null, pendingCallback);
            videoShown = true;
        }
        if (!isChannelSdk) {
            defaultSdk().onActivityResult(requestCode, resultCode, data);
        } else {
            channelSdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("xqx-test", "SdkDispatcher: onRequestPermissionsResult");
        if (!isChannelSdk) {
            defaultSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            channelSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void init(Activity activity, final ICallback<Void> callback) {
        Log.i("xqx-test", "SdkDispatcher: init");

        // A null callback fails here at once rather than deep in the callback chain.
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        }
        // 渠道SDK先初始化, 成功后再初始化平台SDK
        if (isChannelSdk) {
            // InitCallback sets channelInitialized and then initializes the default SDK, whose
            // result InnerInitCallback handles.
            channelSdk.init(activity, new InitCallback(this, activity, callback));
        } else {
            PlatformSdk bOkSdk = defaultSdk();
            // Handles the result the same way as InnerInitCallback, minus the channel step.
            bOkSdk.init(activity, new ICallback<Void>() {
                @Override
                public void onPositive(Void aVoid) {
                    Log.i("xqx-test", "SdkDispatcher: init  onPositive");
                    showVideoThenComplete(aVoid, callback);
                }

                @Override
                public void onNegative(Bundle errorMsg) {
                    Log.i("xqx-test", "SdkDispatcher: init  onNegative");
                    callback.onNegative(errorMsg);
                }
            });
        }
    }

    @Override
    public boolean needRequirePermission() {
        // Asks only the default SDK, even on channel platforms. If that SDK failed to load, the
        // answer is true.
        PlatformSdk bOkSdk = defaultSdk();
        if (bOkSdk != null) {
            return bOkSdk.needRequirePermission();
        }
        return true;
    }

    @Override
    public void setNeedRequirePermission(boolean needState) {
        // Also default SDK only.
        PlatformSdk bOkSdk = defaultSdk();
        bOkSdk.setNeedRequirePermission(needState);
    }

    @Override
    public void h5Init(Activity activity, ICallback<Bundle> callback) {
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        }
        // Starts with the default SDK on both kinds of platform. H5InitCallback adds the channel
        // init afterwards on channel platforms.
        PlatformSdk bOkSdk = defaultSdk();
        bOkSdk.h5Init(activity, new H5InitCallback(this, activity, callback));
    }

    /**
     * Ends the H5 path: the bundle goes to the caller first, then any parked listener runs,
     * cleared before it runs so it runs once.
     */
    final void finishH5Init(Bundle bundle, ICallback<Bundle> callback) {
        callback.onPositive(bundle);
        // 执行初始化完成后回调
        if (initSuccessListener != null) {
            View.OnClickListener listener = initSuccessListener;
            initSuccessListener = null;
            listener.onClick(null);
        }
    }

    /**
     * The video runs only when the manifest metadata has a video path and none has been shown yet.
     * For example, on the first init with a path, the callback is parked, the video starts, and
     * the caller hears success only in onActivityResult. On a second init, completeInit runs at
     * once.
     */
    final void showVideoThenComplete(Void aVoid, ICallback<Void> callback) {
        if (MetaDataUtil.hasVideoPath(SWApplication.context) && !videoShown) {
            pendingCallback = callback;
            Intent intent = new Intent(activity, SWVideoActivity.class);
            activity.startActivityForResult(intent, 0x404);
            return;
        }
        completeInit(aVoid, callback);
    }

    /**
     * The listener is cleared before it runs, so a stored deferred login runs only once.
     */
    private void completeInit(Void aVoid, ICallback<Void> callback) {
        callback.onPositive(aVoid);
        if (initSuccessListener != null) {
            View.OnClickListener listener = initSuccessListener;
            initSuccessListener = null;
            listener.onClick(null);
        }
    }

    /**
     * Single slot: a later setInitSuccessListener replaces an earlier one, so only the most recent
     * parked action runs.
     */
    private View.OnClickListener initSuccessListener;

    public void setInitSuccessListener(View.OnClickListener initSuccessListener) {
        this.initSuccessListener = initSuccessListener;
    }

    @Override
    public void login(final Activity activity, final ICallback<SWUser> callback) {
        Log.i("xqx-test", "SdkDispatcher: login , isChannelSdk = " + isChannelSdk);
        // Clears the flag openMiniGame checks, so after each login the mini game may be shown
        // again.
        UserPrefs.putBoolean(activity, "openStatus", false);
        if (!isChannelSdk) {
            // No init return data in the session means the default SDK has not finished init. The
            // login waits until the end of the init chain runs this listener.
            if (SdkSession.getInstance().getInitReturnData() == null) {
                setInitSuccessListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        defaultSdk().login(activity, new UserCallback(callback));
                    }
                });
                return;
            }
            PlatformSdk bOkSdk = defaultSdk();
            bOkSdk.login(activity, new UserCallback(callback));
        } else {
            // Set by InitCallback or H5Callback when the channel SDK's init succeeds. Until then
            // the login is parked, and it runs only after the default SDK and any video have
            // finished as well.
            if (channelInitialized) {
                // Channel logins take the caller's callback directly, without the UserCallback
                // wrapper.
                channelSdk.login(activity, callback);
            } else {
                setInitSuccessListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        channelSdk.login(activity, callback);
                    }
                });
            }
        }
    }

    public void setAdCallback2(IAdCallback adCallback) {
        // Ad calls bypass platform routing and go to whatever implementation the factory returns.
        AdImplFactory.getAdImpl().setAdCallback(adCallback);
    }

    public void playAd2(Activity activity, String placementId) {
        AdImplFactory.getAdImpl().playAd(activity, placementId);
    }

    public void openQqCustomerService(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The request is built and sent from the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomerServiceRequest customerServiceRequest = new CustomerServiceRequest(activity);
                ApiClient.sendRequest(customerServiceRequest, new ICallback<String>() {
                    @Override
                    public void onPositive(String result) {
                        // An empty response, an empty info field, or an empty key each shows its
                        // own toast and stops.
                        if (TextUtils.isEmpty(result)) {
                            ToastUtil.showToast(activity, "暂无客服信息");
                            return;
                        }
                        SdkLog.logDebug("客服接口返回信息 ==》 " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                ToastUtil.showToast(activity, "暂无配置客服info信息");
                                return;
                            }
                            // "info" holds a JSON object encoded as a string, so it is parsed a
                            // second time to read QQGroupKey.
                            JSONObject jsonObject1 = new JSONObject(info);
                            String qqGroupKey = jsonObject1.optString("QQGroupKey");
                            if (TextUtils.isEmpty(qqGroupKey)) {
                                ToastUtil.showToast(activity, "暂无配置QQ群key");
                                return;
                            }

                            // The key is appended to a fixed, already URL-encoded link. If no
                            // installed app handles that scheme, startActivity throws.
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqGroupKey));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // JSON parse errors and a failed startActivity both end here with the
                            // same toast.
                            e.printStackTrace();
                            ToastUtil.showToast(activity, "请先安装手机QQ");
                        }
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        // A null bundle shows nothing.
                        if (bundle != null) {
                            ToastUtil.showToast(activity, bundle.getString("errorMessage"));
                        }
                    }
                }, false);

            }
        });
    }

    public void openMiniGame(final Activity activity, final SWRoleEntity swRoleEntity, boolean needOpenGame, final SWCallback<Bundle> callback) {
        // When a previous show has set this flag, the method returns without calling the callback
        // at all.
        boolean openStatus = UserPrefs.getBoolean(activity, "openStatus");
        if (openStatus) {
            // 已经打开过小游戏, 不再弹出
            Log.i("xqx-test", "openGame: openStatus = true, 不打开小游戏");
            return;
        }
        GameListRequest gameListRequest = new GameListRequest(activity, needOpenGame);
        ApiClient.sendRequest(gameListRequest, new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                MiniGameListData miniGameListData = ApiClient.gson.fromJson(result, MiniGameListData.class);
                // If parsing the response yields null, the callback fails and nothing is launched.
                if (miniGameListData == null) {
                    Log.i("xqx-test", "openGame: miniGameListReturnData == null");
                    callback.onFail(new SWError(-1, "不开启小游戏1"));
                    return;
                }
                Log.i("xqx-test", "openGame: miniGameListReturnData.getMiniGameStatus() = " + miniGameListData.getMiniGameStatus());
                // Status and show are read independently: status decides the callback's result,
                // and show alone decides the launch. For example, status "0" with show "1" calls
                // onFail, then sets the flag and launches the game.
                if ("1".equals(miniGameListData.getMiniGameStatus())) {
                    callback.onSuccess(new Bundle());
                } else {
                    callback.onFail(new SWError(-1, "不开启小游戏3"));
                }
                Log.i("xqx-test", "openGame: miniGameListReturnData.getMiniGameShow() = " + miniGameListData.getMiniGameShow());
                if ("1".equals(miniGameListData.getMiniGameShow())) {
                    UserPrefs.putBoolean(activity, "openStatus", true);
                    SWGameActivity.launch(activity, swRoleEntity);
                }
            }

            @Override
            public void onNegative(Bundle errorMsg) {
                // A failed request reports its own message and launches nothing.
                callback.onFail(new SWError(-1, "不开启小游戏2"));
            }
        }, false);
    }

    /**
     * Passes both results through unchanged. Only default-SDK logins use it.
     */
    static final class UserCallback implements ICallback<SWUser> {

        private final ICallback<SWUser> userCallback;

        public UserCallback(ICallback<SWUser> callback) {
            this.userCallback = callback;
        }

        @Override
        public void onPositive(SWUser cPlanUser) {
            userCallback.onPositive(cPlanUser);
        }

        @Override
        public void onNegative(Bundle errorMsg) {
            userCallback.onNegative(errorMsg);
        }
    }

    @Override
    public void sendRole(Activity activity, SWRole swRole) {
        // Report types 4 and 5 skip the default SDK. For example, type 4 on a channel platform
        // reaches only the channel SDK, type 4 on a built-in platform reaches neither, and type 1
        // on a channel platform reaches both.
        int roleSwitch = swRole.getReportType();
        if (4 != roleSwitch && 5 != roleSwitch) {
            PlatformSdk bOkSdk = defaultSdk();
            bOkSdk.sendRole(activity, swRole);
        }
        if (isChannelSdk) {
            channelSdk.sendRole(activity, swRole);
        }
    }

    @Override
    public void pay(Activity activity, SWPay SWPay) {
        Log.i("xqx-test", "SdkDispatcher: pay");
        // Always the channel slot, even for non-channel platforms. There it holds the AlreRix loaded
        // under the manifest platform key.
        channelSdk.pay(activity, SWPay);
    }

    @Override
    public void logout(Context context, ICallback<Void> callback) {
        Log.i("xqx-test", "SdkDispatcher: logout");
        if (!isChannelSdk) {
            defaultSdk().logout(context, callback);
        } else {
            channelSdk.logout(context, callback);
        }
    }

    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        Log.i("xqx-test", "SdkDispatcher: setLogoutCallback");
        if (!isChannelSdk) {
            defaultSdk().setLogoutCallback(context, callback);
        } else {
            channelSdk.setLogoutCallback(context, callback);
        }
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: hasExitGameDialog");
        if (!isChannelSdk) {
            // The answer comes from whichever SDK is routed to, with the same rule as the
            // lifecycle methods.
            return defaultSdk().hasExitGameDialog(activity);
        } else {
            return channelSdk.hasExitGameDialog(activity);
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: exit");
        if (!isChannelSdk) {
            defaultSdk().exit(activity);
        } else {
            channelSdk.exit(activity);
        }
    }

    @Override
    public void getRealNameInfo(Activity activity, ICallback<Bundle> callback) {
        Log.i("xqx-test", "SdkDispatcher: getRealNameInfo");
        if (!isChannelSdk) {
            defaultSdk().getRealNameInfo(activity, callback);
        } else {
            channelSdk.getRealNameInfo(activity, callback);
        }
    }

    @Override
    public void openUserCenter(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: openUserCenter");
        if (!isChannelSdk) {
            defaultSdk().openUserCenter(activity);
        } else {
            channelSdk.openUserCenter(activity);
        }
    }

    @Override
    public void openCustomerService(Activity activity) {
        Log.i("xqx-test", "SdkDispatcher: openCustomerService");
        if (!isChannelSdk) {
            defaultSdk().openCustomerService(activity);
        } else {
            channelSdk.openCustomerService(activity);
        }
    }
}
