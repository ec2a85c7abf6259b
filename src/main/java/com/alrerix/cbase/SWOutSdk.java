/*
 * Turns the game's calls into SdkDispatcher calls and wraps each SWCallback in an ICallback
 * adapter that turns a failure Bundle into an SWError. init may put a device permission dialog
 * before the real init, whose success starts the CPS plugin and the attribution SDK. login saves
 * the user in SdkSession before it answers the game, then informs the plugin and the attribution
 * SDK. Role reports become SWRole and payments SWPay. A payment first looks up the product on the
 * server and fills in name, id and price before the dispatcher opens the cashier. SdkSession holds
 * the shared user, role, pay callback and cashier URL.
 */
package com.alrerix.cbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alrerix.clogic.in.SdkDispatcher;
import com.alrerix.clogic.in.helper.marketad.AdActionSdk;
import com.alrerix.clogic.in.helper.plugin.cps.CpsSdkLoader;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.api2.HttpRequester;
import com.alrerix.uc.dialog2.DevicePermissionDialog;
import com.alrerix.uc.product.ProductRequest;
import com.alrerix.package_.product.ProductInfo;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;
import com.alrerix.uc.util2.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Game-facing facade. Each call goes to the dispatcher taken from SWApplication when the singleton
 * is built. Lifecycle events also go to the CPS plugin API, always dispatcher first, then plugin,
 * and those the attribution SDK takes to SWApplication.commonAdApi.
 */
public class SWOutSdk {

    /**
     * Built lazily by getInstance with double-checked locking on the class.
     */
    private static SWOutSdk instance;
    /**
     * Read from SWApplication once, in the constructor; a dispatcher set on SWApplication after
     * the first getInstance call is not picked up by this singleton.
     */
    private SdkDispatcher sdkDispatcher;
    
    /**
     * login writes the user's age here under "age".
     */
    private Bundle realNameInfo;

    private SWOutSdk() {
        realNameInfo = new Bundle();
        sdkDispatcher = SWApplication.sdkDispatcher;
    }
    
    /**
     * 获取实例
     */
    public static SWOutSdk getInstance() {
        if (instance == null) {
            synchronized (SWOutSdk.class) {
                if (instance == null) {
                    instance = new SWOutSdk();
                }
            }
        }
        return instance;
    }

    public void onCreate(final Activity activity) {
        // Forwards with a null Bundle, as for an activity started without saved state.
        onCreate(activity, null);
    }

    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        sdkDispatcher.onCreate(activity, savedInstanceState);
        CpsSdkLoader.getSdkApi().onCreate(activity, savedInstanceState);
    }

    public void onStart(final Activity activity) {
        sdkDispatcher.onStart(activity);
        CpsSdkLoader.getSdkApi().onStart(activity);
    }

    public void onRestart(final Activity activity) {
        sdkDispatcher.onRestart(activity);
        CpsSdkLoader.getSdkApi().onRestart(activity);
    }

    public void onResume(final Activity activity) {
        sdkDispatcher.onResume(activity);
        CpsSdkLoader.getSdkApi().onResume(activity);
        // commonAdApi can be null, so each call into it is guarded; only resume, pause, destroy
        // and permission results reach it here.
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onResume(activity);
        }
    }

    public void onPause(final Activity activity) {
        sdkDispatcher.onPause(activity);
        CpsSdkLoader.getSdkApi().onPause(activity);
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onPause(activity);
        }
    }
    
    public void onStop(final Activity activity) {
        sdkDispatcher.onStop(activity);
        CpsSdkLoader.getSdkApi().onStop(activity);
    }

    public void onDestroy(final Activity activity) {
        sdkDispatcher.onDestroy(activity);
        CpsSdkLoader.getSdkApi().onDestroy(activity);
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onDestroy(activity);
        }
    }

    public void handleIntent(Intent intent, Activity activity) {
        // The activity argument is not used; only the intent is passed on.
        onNewIntent(intent);
    }

    private void onNewIntent(Intent intent) {
        sdkDispatcher.onNewIntent(intent);
        CpsSdkLoader.getSdkApi().onNewIntent(intent);
    }

    public void onBackPressed(final Activity activity) {
        sdkDispatcher.onBackPressed(activity);
        CpsSdkLoader.getSdkApi().onBackPressed(activity);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, Activity activity) {
        // The activity is not passed on; the dispatcher and plugin get only the request code,
        // result code and data.
        sdkDispatcher.onActivityResult(requestCode, resultCode, data);
        CpsSdkLoader.getSdkApi().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        sdkDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CpsSdkLoader.getSdkApi().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 初始化
     */
    public void init(final Activity activity, SWInitEntity SWInitEntity,
                     final SWCallback<Void> callback) {
        // With a channel SDK the device permission dialog is skipped and init runs at once.
        if (sdkDispatcher.isChannelSdk) {//渠道不需要弹框
            realInit(activity, SWInitEntity, callback);
            return;
        }
        boolean needShow = UserPrefs.isNeedShowFetchAndroidIdAndMac(activity);
        // The dialog appears when isNeedShowFetchAndroidIdAndMac returns false; when it returns
        // true, init goes ahead directly.
        if (!needShow) {
            DevicePermissionDialog dialog = new DevicePermissionDialog(activity, new DevicePermissionDialog.DeviceActionListener() {
                @Override
                public void onClick(View view) {
                    // On this path init runs only from this click, after
                    // enableFetchAndroidIdAndMac has set the preference.
                    UserPrefs.enableFetchAndroidIdAndMac(activity);
                    realInit(activity, SWInitEntity, callback);
                }
            });
            dialog.show();
        } else {
            realInit(activity, SWInitEntity, callback);
        }
    }

    private void realInit(final Activity activity, SWInitEntity SWInitEntity,
                          final SWCallback<Void> callback) {
        // On success the CPS plugin is initialised before the attribution SDK is activated and
        // started, and the game's callback comes last.
        sdkDispatcher.init(activity, new ICallback<Void>() {
            @Override
            public void onPositive(Void result) {
                CpsSdkLoader.getSdkApi().init(activity);
                // The attribution SDK was set up at the privacy agreement, before init.
                if (SWApplication.commonAdApi != null) {
                    SWApplication.commonAdApi.activateApp(activity);
                    SWApplication.commonAdApi.startApp(activity);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                // The error toast sits inside the callback check, so with a null callback a failed
                // init shows nothing; data is read without a null check, unlike the login failure
                // path.
                if (callback != null) {
                    String msg = data.getString("errorMessage");
                    callback.onFail(new SWError(data.getInt("code"),msg));
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 权限获取
    public boolean needRequirePermission() {
        // Pass-through to the dispatcher, which holds the permission flag.
        return sdkDispatcher.needRequirePermission();
    }

    public void setNeedRequirePermission(boolean needState) {
        sdkDispatcher.setNeedRequirePermission(needState);
    }

    public void h5Init(Activity activity, SWInitEntity SWInitEntity,
                       final SWCallback<Bundle> callback) {
        // Only the activity and the adapter reach the dispatcher; the SWInitEntity argument is not
        // forwarded, and no dialog, plugin or attribution step runs here.
        sdkDispatcher.h5Init(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onNegative(Bundle data) {
                if (callback != null) {
                    callback.onFail(new SWError(data.getInt("code"),data.getString("errorMessage")));
                }
            }
        });
    }

    /**
     * 登陆
     */
    public void login(final Activity activity, final SWCallback<ResponseLoginData> callback) {
        sdkDispatcher.login(activity, new ICallback<SWUser>() {
            @Override
            public void onPositive(SWUser loginEntity) {
                Log.i("xqx-test", "login onPositive");
                // With a null callback the method returns before the session, plugin or
                // attribution SDK are updated, so the login is not recorded anywhere.
                if (callback == null) return;
                if (loginEntity != null) {
                    // The session is updated before the game's callback runs, so code called from
                    // onSuccess already sees the new user.
                    SdkSession.getInstance().updateUser(loginEntity);//存起来
                    // 登陆回调
                    String userId = loginEntity.getUserId();
                    String sign = loginEntity.getSign();
                    String userName = loginEntity.getUserName();

                    ResponseLoginData responseLoginData = new ResponseLoginData();
                    responseLoginData.setmUid(userId);
                    responseLoginData.setmUsername(userName);
                    responseLoginData.setmIsNew(loginEntity.getIsNew());
                    responseLoginData.setmAge(loginEntity.getAge());
                    responseLoginData.setmVsign(sign);
                    responseLoginData.setTime(loginEntity.getTime());

                    Log.i("xqx-test", "login callback.onSuccess ");
                    // The game hears of the login before the CPS plugin and the attribution SDK
                    // are told.
                    callback.onSuccess(responseLoginData);
                    CpsSdkLoader.getSdkApi().login(activity);

                    realNameInfo.putInt("age", loginEntity.getAge());

                    // 广告sdk设置全局用户唯一id
                    AdActionSdk commonAdApi = SWApplication.commonAdApi;
                    if (commonAdApi != null) {
                        commonAdApi.setUserUniqueId(userId);
                    }

                    // 如果是新用户, 调用广告sdk的 注册上报
                    if (loginEntity.getIsNew().equalsIgnoreCase("1")) {
                        AdActionSdk commonAdApi1 = SWApplication.commonAdApi;
                        if (commonAdApi1 != null) {
                            commonAdApi1.registerEvent(activity);
                        }
                    } else {
                        AdActionSdk commonAdApi1 = SWApplication.commonAdApi;
                        if (commonAdApi1 != null) {
                            commonAdApi1.flushReport(activity);
                        }
                    }


                }
            }

            @Override
            public void onNegative(Bundle data) {
                // A null data Bundle is reported as code 0 with a default message and no toast.
                if (callback == null) return;
                if (callback != null) {
                    if (data != null) {
                        String msg = data.getString("errorMessage");
                        callback.onFail(new SWError(data.getInt("code"), msg));
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        callback.onFail(new SWError(0, "暂无错误信息"));
                    }
                }
            }
        });
    }

    // 上传角色信息
    public void sendRoleCreateData(Activity activity, SWRoleEntity SWRoleEntity) {
        // Report type 1 marks role creation; login uses 2 and level-up 3, and each of the three is
        // also sent to the CPS plugin.
        sendRole(activity, getSWRole(1, SWRoleEntity));
        CpsSdkLoader.getSdkApi().sendRoleCreateData(activity, SWRoleEntity);
    }

    public void sendRoleLoginData(Activity activity, SWRoleEntity SWRoleEntity) {
        sendRole(activity, getSWRole(2, SWRoleEntity));
        CpsSdkLoader.getSdkApi().sendRoleLoginData(activity, SWRoleEntity);
    }

    // 玩家升级上报角色数据
    public void sendRoleLevelUpdateData(Activity activity, SWRoleEntity roleEntity) {
        sendRole(activity, getSWRole(3, roleEntity));
        CpsSdkLoader.getSdkApi().sendRoleLevelUpdateData(activity, roleEntity);
    }

    /**
     * 上报场景角色数据，上报类型取自角色数据的 type
     */
    public void sendScenarioRoleData(Activity activity, SWRoleEntity roleEntity) {
        try {
            Log.i("xqx-test", "sendScenarioRoleData: ..........");
            // The type string is parsed as an int; a non-numeric type such as "abc" throws, is
            // logged, and nothing is sent. Unlike the other role reports, this one is not
            // forwarded to the CPS plugin.
            sendRole(activity, getSWRole(Integer.parseInt(roleEntity.getType()), roleEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成角色上报数据(内部实现)
     */
    private SWRole getSWRole(int reportType, SWRoleEntity SWRoleEntity) {
        // Only types 1 to 3 replace the session's role; a scenario report with type 5, for
        // example, builds the SWRole but leaves the session unchanged.
        if (reportType == 1 || reportType == 2 || reportType == 3) {
            SdkSession.getInstance().setRole(SWRoleEntity);
        }

        SWRole SWRole = new SWRole();
        SWRole.setReportType(reportType);
        SWRole.setRoleId(SWRoleEntity.getRoleId());
        SWRole.setRoleName(SWRoleEntity.getRoleName());
        SWRole.setRoleCreateTime(SWRoleEntity.getRoleCreateTime());
        SWRole.setServerId(SWRoleEntity.getServerId());
        SWRole.setServerName(SWRoleEntity.getServerName());
        SWRole.setLevel(SWRoleEntity.getRoleLevel());
        SWRole.setVip(SWRoleEntity.getVipLevel());
        SWRole.setPower(SWRoleEntity.getPower());
        SWRole.setBalance(SWRoleEntity.getBalance());
        SWRole.setCurrency(SWRoleEntity.getCurrency());
        return SWRole;
    }

    /**
     * 角色数据上报方法
     */
    private void sendRole(Activity activity, SWRole SWRole) {
        sdkDispatcher.sendRole(activity, SWRole);
    }

    /**
     * 支付
     */
    public void pay(Activity act, SWPayEntity SWPayEntity,
                    final SWCallback<Void> callback) {
        // Copies the game's payment data field by field; the game order number getGamecno becomes
        // the SWPay order id.
        final SWPay SWPay = new SWPay();
        SWPay.setRoleId(SWPayEntity.getRoleId());
        SWPay.setRoleName(SWPayEntity.getRoleName());
        SWPay.setServerId(SWPayEntity.getServerId());
        SWPay.setServerName(SWPayEntity.getServerName());

        SWPay.setLevel(SWPayEntity.getRoleLevel());
        SWPay.setVip(SWPayEntity.getVipLevel());
        SWPay.setBalance(SWPayEntity.getBalance());
        SWPay.setCurrency(SWPayEntity.getCurrency());

        SWPay.setProductId(SWPayEntity.getProductId());
        SWPay.setProductName(SWPayEntity.getProductName());
        SWPay.setProductDesc(SWPayEntity.getProductDesc());

        SWPay.setOrderId(SWPayEntity.getGamecno());
        SWPay.setExtraData(SWPayEntity.getExtraData());
        // 设置支付回调
        SdkSession.getInstance().setPayCallback(callback);
        // The pay callback is stored in the session before the product lookup. payInner calls it
        // only when the product lookup fails, not when it returns early.
        payInner(act, SWPay);
    }

    /**
     * 支付(内部方法)
     */
    private void payInner(final Activity activity, final SWPay SWPay) {
        Log.i("xqx-test", "payInfo --> " + SWPay.toString());
        String productId = SWPay.getProductId();
        // An empty product id only shows a toast, so the dispatcher is never asked to pay.
        if (TextUtils.isEmpty(productId)) {
            ToastUtil.showToast(activity, "商品id为空，请研发检查商品id是否已传");
            return;
        }
        ApiClient.sendRequest(new ProductRequest(activity, productId), new ICallback<String>() {

            @Override
            public void onPositive(String response) {
                // A null parse result skips the price lookup, yet the cashier below still opens
                // with only the product fields the game passed in and no price.
                final ProductInfo pxxProductIdCheckReturnData = ApiClient.gson.fromJson(response, ProductInfo.class);
                if (pxxProductIdCheckReturnData != null) {
                    // 校验productId返回信息 --> 用于支付信息完善
                    String price = pxxProductIdCheckReturnData.getPrice();
                    String productId = pxxProductIdCheckReturnData.getProductId();
                    String productName = pxxProductIdCheckReturnData.getProductName();
                    String param = pxxProductIdCheckReturnData.getParam();

                    SWPay.setProductName(productName);
                    SWPay.setProductId(productId);
                    SWPay.setPrice(price);
                    // The application context is stored rather than the activity itself.
                    SWPay.setContext(activity.getApplicationContext());

                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("s", "PayApi.webPayViewNew");

                    parameters.put("productName", productName);
                    //(动态参数) -> 商品描述
                    if (!TextUtils.isEmpty(SWPay.getProductDesc())) {
                        parameters.put("productDesc", SWPay.getProductDesc());
                    } else {
                        // An empty game-supplied description falls back to "充值".
                        parameters.put("productDesc", "充值");
                    }
                    parameters.put("param", param);
                    parameters.put("price", price);
                    parameters.put("clineVersion", "v5.0");

                    try {
                        // If building the query string or the cashier URL fails, the error is only
                        // logged and the dispatcher is still asked to pay.
                        String paymentUrl = HttpRequester.buildQueryString(parameters, true);
                        SdkSession.getInstance().buildUiUrl(paymentUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, "商品查询返回信息有误");
                }
                // 跳转收银台页面.
                sdkDispatcher.pay(activity, SWPay);
            }

            @Override
            public void onNegative(Bundle error) {
                // A failed product lookup shows a toast. The cashier is not opened and the
                // pay callback is told of the failure.
                if (null != error) {
                    String msgString = error.getString("errorMessage");
                    ToastUtil.showToast(activity, msgString);
                }
                // A null error Bundle is reported as code 0 with a default message; otherwise the
                // code and message come from the Bundle.
                SdkSession.getInstance().getOrderCallback().onFail(null != error
                        ? new SWError(error.getInt("code"), error.getString("errorMessage"))
                        : new SWError(0, "暂无错误信息"));
            }
        });
    }

    /**
     * 注销
     */
    public void logOut(Context context, final SWCallback<Void> callback) {
        // On success the attribution SDK's user id is cleared by setting null, then the game is
        // told.
        sdkDispatcher.logout(context, new ICallback<Void>() {
            @Override
            public void onPositive(Void result) {
                // 清除广告sdk设置的用户id
                AdActionSdk commonAdApi = SWApplication.commonAdApi;
                if (commonAdApi != null) {
                    commonAdApi.setUserUniqueId(null);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onNegative(Bundle error) {
                if (callback != null) {
                    if (error != null) {
                        // Logout failures read the code from "state", not from "code" as init and
                        // login do.
                        callback.onFail(new SWError(error.getInt("state"), error.getString("errorMessage")));
                    } else {
                        callback.onFail(new SWError(0, "暂无错误信息"));
                    }

                }
            }
        });
    }

    /**
     * 注销监听
     */
    public void setLogoutListener(Context context, final SWCallback<Void> callback) {
        // Same failure mapping as logOut: "state" for the code, or code 0 with a default message
        // when the Bundle is null.
        sdkDispatcher.setLogoutCallback(context, new ICallback<Void>() {
            @Override
            public void onPositive(Void result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onNegative(Bundle error) {
                if (callback != null) {
                    if (error != null) {
                        callback.onFail(new SWError(error.getInt("state"), error.getString("errorMessage")));
                    } else {
                        callback.onFail(new SWError(0, "暂无错误信息"));
                    }
                }
            }
        });

    }

    public boolean hasExitGameDialog(Activity activity) {
        // Pass-through; the dispatcher decides whether it shows its own exit dialog.
        return sdkDispatcher.hasExitGameDialog(activity);
    }

    public void showExitGameDialog(final Activity activity) {
        sdkDispatcher.exit(activity);
    }

    public void getRealNameInfo(Activity act, final SWCallback<Bundle> callback) {
        sdkDispatcher.getRealNameInfo(act, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onNegative(Bundle error) {
                if (callback != null) {
                    // The error Bundle is read without a null check here, unlike logOut and the
                    // login failure path.
                    callback.onFail(new SWError(error.getInt("state"), error.getString("errorMessage")));
                }
            }
        });
    }

    /**
     * 拉起用户中心
     */
    public void openUserCenter(Activity activity) {
        sdkDispatcher.openUserCenter(activity);
    }

    // 打开客服
    public void openCustomerService(Activity activity) {
        sdkDispatcher.openCustomerService(activity);
    }

    // 广告回调设置
    public void setAdCallback(IAdCallback callback) {
        // The game's IAdCallback goes to setAdCallback2 without being wrapped, unlike the other
        // callbacks.
        sdkDispatcher.setAdCallback2(callback);
    }

    public void playAd(Activity activity, String adScene) {
        sdkDispatcher.playAd2(activity, adScene);
    }

    public void joinQQGroup(Activity activity) {
        // Forwards to openQqCustomerService on the dispatcher.
        sdkDispatcher.openQqCustomerService(activity);
    }

    public void openGame(Activity activity,SWRoleEntity roleEntity,boolean needOpenGame,SWCallback<Bundle> callback) {
        // The game's SWCallback is passed to the dispatcher as is, with no ICallback adapter.
        sdkDispatcher.openMiniGame(activity, roleEntity, needOpenGame, callback);
    }
}
