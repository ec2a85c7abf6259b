/*
 * Adapts the PlatformSdk interface to the UC game SDK for initialisation, login, payment, role
 * reporting, logout and exit. Calls into UCGameSdk mostly return at once, and results arrive later
 * through eventReceiver, which forwards them to callbacks stored in fields or held by SdkSession.
 * Login is verified a second time by the backend through validateLogin, which stores the returned
 * user id in rid for later pay requests. Pay first asks the backend for an order, then uses either
 * UC payment or a separate flow, depending on the response. The receiver is registered in onCreate
 * and unregistered in onDestroy, and act is refreshed by init, onCreate and onResume.
 */
package com.ixvivia.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alrerix.clogic.in.PlatformSdk;
import com.alrerix.clogic.in.helper.plugin.ad.AdImplFactory;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.in.newpay.NewPxxActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.config.IntroRequest;
import com.alrerix.uc.config.NetParams;
import com.alrerix.uc.login.LoginRequest;
import com.alrerix.uc.order.OrderRequestParams;
import com.alrerix.uc.order.PayNotifyParams;
import com.alrerix.uc.pay.PayRequest;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.ProcessUtil;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;

public class SWUCSdk implements PlatformSdk {
    private final String TAG = "SWUCSdk";

    /**
     * User id taken from the backend's login verification response and passed to every PayRequest;
     * until validateLogin succeeds it keeps its previous value, starting as null.
     */
    private String rid;
    /**
     * Last activity given to init, onCreate or onResume; used where no activity is passed in: the
     * login-token and exit event handlers, and logout with a non-Activity context.
     */
    private Activity act;
    /**
     * Set when onCreate finishes a brought-to-front relaunch without registering the receiver;
     * onDestroy reads and clears it so that the matching destroy skips the unregister.
     */
    private boolean mRepeatCreate;
    /**
     * Stored callbacks are called later from eventReceiver or validateLogin, so each call to init,
     * login or setLogoutCallback replaces the previous one.
     */
    private ICallback<Void> initCallback;
    private ICallback<SWUser> okLoginCallback;
    private ICallback<Void> okLogoutCallback;

    /**
     * Writes to standard output rather than the Android log, e.g. "SWUCSdk => pay: start...".
     */
    private void printStr(String tagString) {
        System.out.println(String.format("%s => %s", TAG, tagString));
    }

    /**
     * 根据横竖屏判断当前是否是横屏。
     *
     * @param context 当前context
     * @return true表示当前是横屏，false表示当前是竖屏
     */
    public boolean isLandscape(Context context) {
        if (null != context) {
            Configuration configuration = context.getResources().getConfiguration();
            // Any orientation other than landscape, including undefined, also yields false.
            return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        //默认竖屏
        return false;
    }

    @Override
    public void init(Activity activity, final ICallback<Void> okCallback) {
        // Stored before posting because init never calls the callback itself; only the init event
        // handlers in eventReceiver do.
        act = activity;
        initCallback = okCallback;

        // The SDK setup runs later on the UI thread, so init returns before initSdk is called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ParamInfo gameParamInfo = new ParamInfo();
                // The "SWUCGameId" meta-data value is read with Integer.parseInt, so it must be a
                // decimal integer string.
                gameParamInfo.setGameId(Integer.parseInt(MetaDataUtil.getMetaDataValue(activity, "SWUCGameId")));
                // Orientation is read from the activity's configuration at the moment the runnable
                // runs.
                boolean screenOrientation = isLandscape(activity);
                if (screenOrientation) {
                    gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
                } else {
                    gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
                }
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", gameParamInfo);

                // May be null when the launching intent carries neither a data URI nor a "data"
                // extra.
                String pullUpInfo = getPullupInfo(activity.getIntent());
                sdkParams.put("pullup_info", pullUpInfo);
                try {
                    // The exception is only printed; initCallback gets no result from this path.
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing and never calls the callback.
     */
    @Override
    public void h5Init(Activity activity, ICallback<Bundle> callback) {

    }

    /**
     * Prefers the intent's data URI string and falls back to the "data" extra when that is null or
     * empty; a null intent returns null. For example, no URI plus extra data="abc" yields "abc".
     */
    private String getPullupInfo(Intent intent) {
        String infoStr = null;
        if (null == intent) {
            return null;
        }

        infoStr = intent.getDataString();
        if (TextUtils.isEmpty(infoStr)) {
            infoStr = intent.getStringExtra("data");
        }

        return infoStr;
    }

    @Override
    public void login(final Activity activity, final ICallback<SWUser> callback) {
        // login reports nothing directly: success continues from the event-4 handler into
        // validateLogin, and failure comes from the event-5 handler.
        okLoginCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If either exception is thrown it is only printed, and the stored callback
                    // receives no result.
                    UCGameSdk.defaultSdk().login(activity, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends uid and token to the backend; on success the JSON body becomes an SWUser, and on
     * failure the bundle is forwarded unchanged to the stored login callback.
     */
    private void validateLogin(Activity activity, String uid, String token) {
        printStr("validateLogin: \u4e8c\u767b\u9a8c\u8bc1");
        LoginRequest SWUCValidateLoginRequest = new LoginRequest(activity, uid, token);
        ApiClient.sendRequest(SWUCValidateLoginRequest, new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                SWUser bOkUser = ApiClient.gson.fromJson(response, SWUser.class);
                // rid is set before the callback runs, so a pay started from inside the callback
                // already uses the new id.
                rid = bOkUser.getUserId();
                okLoginCallback.onPositive(bOkUser);
            }

            @Override
            public void onNegative(Bundle bundle) {
                okLoginCallback.onNegative(bundle);
            }
        });
    }

    /**
     * Exceptions are only logged, and in that case the callback is not called.
     */
    @Override
    public void logout(Context context, ICallback<Void> callback) {
        try {
            // A context that is not an Activity (e.g. the application) logs out with the stored activity.
            UCGameSdk.defaultSdk().logout(context instanceof Activity ? (Activity) context : act, null);
            // An explicit callback takes precedence over the stored logout callback. When none is
            // passed, okLogoutCallback is left to the logout event handlers.
            if (null != callback) {
                // Called as soon as the SDK's logout call returns, not when a logout event
                // arrives.
                callback.onPositive(null);
            }
        } catch (AliLackActivityException e1) {
            printStr("logout: UC \u5207\u6362\u7528\u6237\u51fa\u9519 AliLackActivityException " + e1.getMessage());
        } catch (AliNotInitException e2) {
            printStr("logout: UC \u5207\u6362\u7528\u6237\u51fa\u9519 AliNotInitException " + e2.getMessage());
        }
    }

    @Override
    public void pay(final Activity activity, final SWPay bOkPay) {
        printStr("pay: start...");
        // Mutates the caller's SWPay object before it is placed in the request.
        bOkPay.setChannel("fusionpay");
        final PayRequest SWFusionOrderRequestData = new PayRequest(activity, rid, bOkPay, "");
        ApiClient.sendRequest(SWFusionOrderRequestData, new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                OrderRequestParams SWUCResponseOrderData = ApiClient.gson.fromJson(response, OrderRequestParams.class);
                // Only a change value of 1 switches to toOriPay; any other value, e.g. 0, goes on
                // to UC payment with this order.
                if (SWUCResponseOrderData.getChange() == 1) {
                    // 切换原平台
                    toOriPay(activity, bOkPay);
                } else {
                    //支付
                    templateSdkPay(activity, bOkPay, SWUCResponseOrderData);
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                // A failed order request is reported through the session's order callback with
                // code -1.
                SdkSession.getInstance().getOrderCallback().onFail(new SWError(-1, "\u652f\u4ed8\u672a\u5b8c\u6210"));
            }
        });
    }

    /**
     * aligamesinfo is a JSON string nested inside the order response and is parsed a second time;
     * amount and cpOrderId come from the outer response, while accountId, signType and sign come
     * from the nested object.
     */
    private void templateSdkPay(final Activity activity, final SWPay okPayEntity, final OrderRequestParams SWUCResponseOrderData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String aligamesinfo = SWUCResponseOrderData.getAligamesinfo();
                PayNotifyParams SWAliGameInfo = ApiClient.gson.fromJson(aligamesinfo, PayNotifyParams.class);
                // Gson returns null for null or empty input, so a missing aligamesinfo shows a
                // toast with the raw value and returns without calling any order callback.
                if (null == SWAliGameInfo) {
                    ToastUtil.showToast(activity, "\u670d\u52a1\u5668\u8fd4\u56de aligamesinfo \u6709\u8bef => " + aligamesinfo);
                    return;
                }
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("amount", SWUCResponseOrderData.getPrice());
                sdkParams.put("cpOrderId", SWUCResponseOrderData.getCno());
                sdkParams.put("accountId", SWAliGameInfo.getAccountId());
                sdkParams.put("signType", SWAliGameInfo.getSignType());
                sdkParams.put("sign", SWAliGameInfo.getSign());
                // The logged string includes the sign value.
                printStr("\u652f\u4ed8\u7684\u53c2\u6570 ==\u300b  " + sdkParams.toString());
                try {
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
                    SdkSession.getInstance().getOrderCallback().onFail(new SWError(-1, "\u652f\u4ed8\u672a\u5b8c\u6210"));
                }
            }
        });
    }

    /**
     * The payment is stored in SdkSession before the intro request is sent.
     */
    private void toOriPay(final Activity activity, SWPay okPayEntity) {
        // 切换原平台
        SdkSession.getInstance().setPay(okPayEntity);//记录支付参数

        IntroRequest SWUCIntroRequest = new IntroRequest(activity);
        ApiClient.sendRequest(SWUCIntroRequest, new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                NetParams SWUCNetParamsReturnData = ApiClient.gson.fromJson(response, NetParams.class);
                if (null != SWUCNetParamsReturnData) {
                    String nativePay = SWUCNetParamsReturnData.getNativePay();
                    // Only the exact string "1" opens NewPxxActivity. Any other value, including
                    // null, opens SdkNetActivity with the three URLs. A null response opens
                    // neither.
                    if ("1".equals(nativePay)) {
                        NewPxxActivity.launch(activity);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("LoginUrl", SWUCNetParamsReturnData.getLoginUrl());
                    bundle.putString("UserCenterUrl", SWUCNetParamsReturnData.getCenterUrl());
                    bundle.putString("PayCenterUrl", SWUCNetParamsReturnData.getPayUrl());
                    // The three backend URLs are passed in the bundle under fixed keys, with 2 as
                    // the second argument.
                    SdkNetActivity.start(activity, 2, bundle);
                }
            }

            // A failed intro request is ignored: no activity opens and no failure is reported for
            // the payment.
            @Override
            public void onNegative(Bundle bundle) {

            }
        });
    }

    private void toast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Activity act = this.act;
        if (act == null) {
            return;
        }
        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
    }

    final SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSuccess() {
            // Null when an init event arrives before init has stored a callback.
            if (null != initCallback) {
                initCallback.onPositive(null);
            }
        }

        @Subscribe(event = 2)
        private void onInitFailure(String data) {
            if (null != initCallback) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", -1);
                bundle.putString("errorMessage", data);
                initCallback.onNegative(bundle);
            }
        }

        @Subscribe(event = 4)
        private void onLoginTokenReceived(String sid) {
            // The same sid string is passed as both uid and token, and the stored act is used
            // rather than the activity given to login.
            validateLogin(act, sid, sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailure(String desc) {
            if (null != okLoginCallback) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", -1);
                bundle.putString("errorMessage", desc);
                okLoginCallback.onNegative(bundle);
            }
        }

        @Subscribe(event = 7)
        private void onPaySuccess(OrderInfo orderInfo) {
            // Reports success to the session's pay callback with a null result; the orderInfo
            // argument is not read.
            if (null != SdkSession.getInstance().getPayCallback()) {
                SdkSession.getInstance().getPayCallback().onSuccess(null);
            }
        }

        @Subscribe(event = 8)
        private void onPayFailure(OrderInfo orderInfo) {
            // Failure goes to the order callback, not the pay callback, with the same -1 error
            // used for a failed order request.
            SdkSession.getInstance().getOrderCallback().onFail(new SWError(-1, "\u652f\u4ed8\u672a\u5b8c\u6210"));
        }

        @Subscribe(event = 13)
        private void onLogoutSuccess() {
            // The event-13 and event-23 handlers do the same thing, so either event reports logout
            // to the callback stored by setLogoutCallback.
            if (null != okLogoutCallback) {
                okLogoutCallback.onPositive(null);
            }
        }

        @Subscribe(event = 23)
        private void onLogoutNotify(String code) {
            if (null != okLogoutCallback) {
                okLogoutCallback.onPositive(null);
            }
        }

        @Subscribe(event = 14)
        private void onSessionIgnored() {
        }

        @Subscribe(event = 15)
        private void onExitRequested(String data) {
            // Kills the app's processes using the stored activity.
            ProcessUtil.killAppProcesses(act);
        }

        @Subscribe(event = 16)
        private void onRealNameRequired(String data) {
        }
    };

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        act = activity;
        // The ad implementation is initialised only when SW_AD_SDK exactly equals the given class
        // name, and this happens before the relaunch check, so it also runs for a repeated create.
        String swAdSdk = MetaDataUtil.getMetaDataValue(activity, "SW_AD_SDK");
        if (!TextUtils.isEmpty(swAdSdk)
                && "com.ixvivia.template.ad.SWUCAdImpl".equals(swAdSdk)) {
            AdImplFactory.getAdImpl().init(activity, "", "");
        }

        // A brought-to-front launch finishes this instance and returns before registering, and the
        // flag lets onDestroy skip the unregister.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mRepeatCreate = true;
            activity.finish();
            return;
        }

        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        //Nothing to do here
    }

    @Override
    public void onResume(Activity activity) {
        // Keeps act on the foreground activity for event handlers that have no activity of their
        // own.
        act = activity;
    }

    @Override
    public void onPause(Activity activity) {
        //Nothing to do here
    }

    @Override
    public void onStop(Activity activity) {
        //Nothing to do here
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // A repeated launch that never registered returns before the unregister.
        if (mRepeatCreate) {
            mRepeatCreate = false;
            return;
        }
        // Pairs with the registration in onCreate.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
        //Nothing to do here
    }

    @Override
    public void onBackPressed(Activity activity) {
        //Nothing to do here
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Nothing to do here
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Nothing to do here
    }

    @Override
    public void sendRole(Activity activity, SWRole extraDataInfo) {
        // A null role is ignored without contacting the SDK.
        if (null == extraDataInfo) {
            return;
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", extraDataInfo.getRoleId());
        sdkParams.put("roleName", extraDataInfo.getRoleName());
        String level = extraDataInfo.getLevel();
        // Long.valueOf throws for null or non-numeric text, so the level falls back to 0; for
        // example "12" gives 12 and "abc" gives 0.
        Long longLevel = 0l;
        try {
            longLevel = Long.valueOf(level);
        } catch (Exception e) {

        }
        sdkParams.put("roleLevel", longLevel);


        String roleTime = extraDataInfo.getRoleCreateTime();
        // Parsed the same way with a fallback of 0; the value is passed on without any unit
        // conversion.
        Long longRoleTime = 0l;
        try {
            longRoleTime = Long.valueOf(roleTime);
        } catch (Exception e) {

        }
        sdkParams.put("roleCTime", longRoleTime);
        sdkParams.put("zoneId", extraDataInfo.getServerId());
        sdkParams.put("zoneName", extraDataInfo.getServerName());

        try {
            // Every exception is swallowed, so sendRole gives the caller no feedback either way.
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);

        } catch (IllegalArgumentException e) {
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        } catch (Exception e) {
        }

    }

    @Override
    public void setLogoutCallback(Context context, ICallback<Void> callback) {
        okLogoutCallback = callback;
    }

    @Override
    public void exit(final Activity activity) {

        // Only starts the SDK exit on the UI thread; nothing here ends the app, and the only
        // process kill is in the event-15 handler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (AliLackActivityException e) {
                    printStr("run: UC \u9000\u51fa\u51fa\u9519 AliLackActivityException " + e.getMessage());
                } catch (AliNotInitException e) {
                    printStr("run: UC \u9000\u51fa\u51fa\u9519 AliNotInitException " + e.getMessage());
                }

            }
        });


    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        // Always returns true, whatever activity is given.
        return true;
    }


    @Override
    public void getRealNameInfo(Activity activity, ICallback<Bundle> callback) {
        // Returns a fixed bundle with Age 20 without asking the SDK.
        Bundle bundle = new Bundle();
        bundle.putInt("Age", 20);
        printStr("getRealNameInfo \u3002\u3002\u3002\u3002\u3002");
        if (null != callback) {
            callback.onPositive(bundle);
        }

    }

    @Override
    public void openUserCenter(Activity activity) {
        // Only a toast is shown; no user center is opened.
        ToastUtil.showToast(activity, "\u6682\u65e0\u6cd5\u6253\u5f00\u7528\u6237\u4e2d\u5fc3");
    }

    @Override
    public void openCustomerService(Activity activity) {
        // Only a toast is shown here as well.
        ToastUtil.showToast(activity, "\u6682\u65e0\u6cd5\u6253\u5f00\u5ba2\u670d");
    }

    @Override
    public boolean needRequirePermission() {
        // Always false, and the setter below ignores its argument.
        return false;
    }

    @Override
    public void setNeedRequirePermission(boolean needState) {

    }
}
