package com.alrerix.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.clogic.in.helper.plugin.ad.AdImplFactory;
import com.alrerix.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp;
import com.alrerix.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.alrerix.clogic.in.newpay.NewPxxActivity;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.config.IntroRequest;
import com.alrerix.uc.config.NetParams;
import com.alrerix.uc.config2.AdParamsTask;
import com.alrerix.uc.config2.ChannelInfo;
import com.alrerix.uc.content.SdkContentData;
import com.alrerix.uc.content.SdkContentTask;
import com.alrerix.uc.dialog.ConfirmDialog;
import com.alrerix.uc.dialog.WebExitDialog;
import com.alrerix.uc.dialog2.AgreementDialog;
import com.alrerix.uc.floatview.FloatWindow;
import com.alrerix.uc.gameextends.GameExtendsInfo;
import com.alrerix.uc.gameextends.GameExtendsRequest;
import com.alrerix.uc.init.InitInfo;
import com.alrerix.uc.init.InitRequest;
import com.alrerix.uc.polling.PlayTimeMonitor;
import com.alrerix.uc.polling.TimeListener;
import com.alrerix.uc.realname.RealNameInfo;
import com.alrerix.uc.realname.RealNameStateTask;
import com.alrerix.uc.realname2.RealNameDialog;
import com.alrerix.uc.rebateinfo.RebateParamsTask;
import com.alrerix.uc.role.RoleReportTask;
import com.alrerix.uc.userdetail.UserDetailTask;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.ProcessUtil;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform SDK of the built-in platforms (lorvovo, cycps, hnaw, taptap, hykb), which
 * SdkDispatcher loads by name. On a channel build it completes init after the channel's own, and
 * takes the role reports. Login, user centre and pay run in the H5 pages of SdkNetActivity; their
 * results reach the game through the session's callbacks.
 */
public class AlreRix implements PlatformSdk {
    private boolean needRequirePermission;
    private Activity activity;

    /**
     * The privacy agreement comes first, unless it was agreed before. Agreeing runs the hooks
     * SWApplication parked, then the init request; declining fails the init. Init data releases
     * what waits on it: a login parked in SdkDispatcher and the device activation.
     */
    @Override
    public void init(final Activity activity, final ICallback<Void> listener) {
        this.activity = activity;
        requestInit(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle bundle) {
                listener.onPositive(null);
            }

            @Override
            public void onNegative(Bundle bundle) {
                listener.onNegative(bundle);
            }
        });
    }

    @Override
    public void h5Init(Activity activity, ICallback<Bundle> listener) {
        this.activity = activity;
        requestInit(activity, listener);
    }

    private void requestInit(final Activity activity, final ICallback<Bundle> listener) {
        if (UserPrefs.getBoolean(activity, "HadShowInfoAgree")) {
            runParkedHooks();
            sendInit(activity, listener);
            return;
        }
        new AgreementDialog(activity, new AgreementDialog.AgreementActionListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.putBoolean(activity, "HadShowInfoAgree", true);
                runParkedHooks();
                sendInit(activity, listener);
            }

            @Override
            public void onDecline(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", -1);
                bundle.putString("errorMessage", "未同意个人信息保护指引");
                listener.onNegative(bundle);
            }
        }).show();
    }

    private static void runParkedHooks() {
        SdkSession.getInstance().invokeCpsAttachBaseContextCallback();
        SdkSession.getInstance().invokeCpsOnCreateCallback();
        SdkSession.getInstance().invokeCallback();
    }

    private void sendInit(final Activity activity, final ICallback<Bundle> listener) {
        ApiClient.sendRequest(new InitRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                requestConfig(activity);
                SdkSession.getInstance().setInitReturnData(ApiClient.gson.fromJson(response, InitInfo.class));
                listener.onPositive(toBundle(response));
            }

            @Override
            public void onNegative(Bundle bundle) {
                listener.onNegative(bundle);
            }
        });
    }

    /**
     * The start-up settings the session keeps: ad placements, SDK content, age type, rebate and the
     * H5 page addresses.
     */
    private static void requestConfig(Activity activity) {
        ApiClient.sendRequestSilently(new AdParamsTask(activity), new Response() {
            @Override
            public void onPositive(String response) {
                ChannelInfo adParams = ApiClient.gson.fromJson(response, ChannelInfo.class);
                SdkSession.getInstance().setAdvParams(adParams.getChannels());
                // TopOn is set up with the app id and key that come with the placements.
                if (AdImplFactory.getAdImpl() instanceof SWTopOnAdImp) {
                    AdImplFactory.getAdImpl().init(activity, adParams.getAppId(), adParams.getAppKey());
                }
            }
        });
        ApiClient.sendRequestSilently(new SdkContentTask(activity), new Response() {
            @Override
            public void onPositive(String response) {
                SdkSession.getInstance().setSdkContent(ApiClient.gson.fromJson(response, SdkContentData.class).getContent());
            }
        });
        ApiClient.sendRequestSilently(new GameExtendsRequest(activity), new Response() {
            @Override
            public void onPositive(String response) {
                SdkSession.getInstance().setAgeType(ApiClient.gson.fromJson(response, GameExtendsInfo.class).getAgeType());
            }
        });
        ApiClient.sendRequestSilently(new RebateParamsTask(activity), new Response() {
            @Override
            public void onPositive(String response) {
                JSONObject rebate = toJson(response);
                SdkSession.getInstance().setRebateEnabled(rebate.optInt("rebatestatus"));
                SdkSession.getInstance().setHid(rebate.optString("hid"));
            }
        });
        ApiClient.sendRequestSilently(new IntroRequest(activity), new Response() {
            @Override
            public void onPositive(String response) {
                SdkSession.getInstance().setNetParamsReturnData(ApiClient.gson.fromJson(response, NetParams.class));
            }
        });
    }

    /**
     * The H5 login page; its loginCallback reaches the game through the session's user callback.
     * When init says anti-addiction is on, the play-time monitor starts after the login, with the
     * user's adult state.
     */
    @Override
    public void login(final Activity activity, final ICallback<SWUser> listener) {
        SdkSession.getInstance().setUserCallback(new ICallback<SWUser>() {
            @Override
            public void onPositive(SWUser user) {
                listener.onPositive(user);
                InitInfo initInfo = SdkSession.getInstance().getInitReturnData();
                if (initInfo != null && "1".equals(initInfo.getIsAntiAddiction())) {
                    SdkSession.getInstance().setLoginUserIsAdult(user.getAdult() == 1);
                    SdkSession.getInstance().setAntiListener(new AntiAddictionListener());
                    PlayTimeMonitor.checkOnlineVerify(activity);
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                listener.onNegative(bundle);
            }
        });
        SdkNetActivity.start(activity, 0, pageUrls());
    }

    /**
     * Tells the player what the play-time monitor says, on the current screen; a forced offline
     * logs out.
     */
    private class AntiAddictionListener implements TimeListener {
        @Override
        public void onNotice(String hintStr, final boolean needOffLine) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new ConfirmDialog(activity, hintStr, needOffLine ? "切换账号" : "确定", true,
                    new ConfirmDialog.ActionListener() {
                        @Override
                        public void onClick(View view) {
                            if (needOffLine) {
                                SdkSession.getInstance().getVoidCallback().onPositive(null);
                            }
                        }
                    }, false).show();
        }
    }

    /**
     * The page addresses from the server's answers: the login page from the init data, else the
     * intro data's, and the others from the intro data; null for the built-in ones.
     */
    private static Bundle pageUrls() {
        NetParams netParams = SdkSession.getInstance().getNetParamsReturnData();
        InitInfo initInfo = SdkSession.getInstance().getInitReturnData();
        String loginUrl = initInfo == null ? null : initInfo.getH5LoginLink();
        if (netParams == null && TextUtils.isEmpty(loginUrl)) {
            return null;
        }
        Bundle bundle = new Bundle();
        if (netParams != null) {
            bundle.putString("LoginUrl", netParams.getLoginUrl());
            bundle.putString("UserCenterUrl", netParams.getCenterUrl());
            bundle.putString("PayCenterUrl", netParams.getPayUrl());
        }
        if (!TextUtils.isEmpty(loginUrl)) {
            bundle.putString("LoginUrl", loginUrl);
        }
        return bundle;
    }

    @Override
    public void logout(Context context, ICallback<Void> listener) {
        loggedOut(context);
        listener.onPositive(null);
    }

    /**
     * Also the H5 page's logout command and the play-time monitor's forced offline.
     */
    @Override
    public void setLogoutCallback(final Context context, final ICallback<Void> logoutListener) {
        SdkSession.getInstance().setVoidCallback(new ICallback<Void>() {
            @Override
            public void onPositive(Void aVoid) {
                loggedOut(context);
                logoutListener.onPositive(null);
            }

            @Override
            public void onNegative(Bundle bundle) {
                logoutListener.onNegative(bundle);
            }
        });
    }

    private static void loggedOut(Context context) {
        SdkSession.getInstance().updateUser(null);
        FloatWindow.removeFloatWindowDelayed(context);
    }

    /**
     * The cashier: the native one when the intro data asks for native pay, else the H5 pay
     * centre. The game's pay callback is the one SWOutSdk.pay keeps in the session.
     */
    @Override
    public void pay(final Activity activity, SWPay pay) {
        SdkSession.getInstance().setPay(pay);
        ApiClient.sendRequest(new IntroRequest(activity), new Response() {
            @Override
            public void onPositive(String response) {
                NetParams netParams = ApiClient.gson.fromJson(response, NetParams.class);
                SdkSession.getInstance().setNetParamsReturnData(netParams);
                if ("1".equals(netParams.getNativePay())) {
                    NewPxxActivity.launch(activity);
                } else {
                    SdkNetActivity.start(activity, 2, pageUrls());
                }
            }
        });
    }

    @Override
    public void openUserCenter(Activity activity) {
        FloatWindow.requestUrlConfig(activity);
    }

    /**
     * QiYu's window with the user's total pay when SW_QY_APPKEY is set, else the QQ service.
     */
    @Override
    public void openCustomerService(final Activity activity) {
        if (TextUtils.isEmpty(MetaDataUtil.getMetaDataValue(activity, "SW_QY_APPKEY"))) {
            FloatWindow.openCustomerService(activity);
            return;
        }
        ApiClient.sendRequest(new UserDetailTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(activity, toJson(response).optString("totalpay", "0"));
            }

            @Override
            public void onNegative(Bundle bundle) {
                SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(activity, "0");
            }
        });
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        return true;
    }

    /**
     * The H5 exit page: its exit command ends the app.
     */
    @Override
    public void exit(final Activity activity) {
        new WebExitDialog(activity, new WebExitDialog.ExitListener() {
            @Override
            public void onClick(View v) {
                ProcessUtil.killAppProcesses(activity);
            }
        }).show();
    }

    @Override
    public void setNeedRequirePermission(boolean needRequire) {
        needRequirePermission = needRequire;
    }

    @Override
    public boolean needRequirePermission() {
        return needRequirePermission;
    }

    /**
     * The user's real-name state. An unverified user is asked to verify first; closing the form
     * reports the failure.
     */
    @Override
    public void getRealNameInfo(final Activity activity, final ICallback<Bundle> callback) {
        ApiClient.sendRequest(new RealNameStateTask(activity), new ICallback<String>() {
            @Override
            public void onPositive(String response) {
                final RealNameInfo info = ApiClient.gson.fromJson(response, RealNameInfo.class);
                if (info.getState() == 1) {
                    SdkSession.getInstance().setLoginUserIsAdult(info.getAdult() == 1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Age", info.getAge());
                    callback.onPositive(bundle);
                    return;
                }
                new RealNameDialog(activity, true, new RealNameDialog.RealNameListener() {
                    @Override
                    public void onRealNameDone() {
                        getRealNameInfo(activity, callback);
                    }

                    @Override
                    public void onCloseClicked(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", info.getState());
                        bundle.putString("errorMessage", "未实名认证");
                        callback.onNegative(bundle);
                    }
                }).show();
            }

            @Override
            public void onNegative(Bundle bundle) {
                callback.onNegative(bundle);
            }
        });
    }

    /**
     * Role create, login and level-up go to the server; other report types have no endpoint.
     */
    @Override
    public void sendRole(Activity activity, SWRole role) {
        int type = role.getReportType();
        if (type == 1 || type == 2 || type == 3) {
            ApiClient.sendRequestSilently(new RoleReportTask(activity, role), new Response());
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onStart(Activity activity) {
    }

    /**
     * The float icon is shown with the game's screen while a user is logged in.
     */
    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
        if (SdkSession.getInstance().getUser() != null) {
            FloatWindow.showFloatWindow(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        FloatWindow.refreshFloatWindow(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        FloatWindow.removeFloatWindowDelayed(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    private static JSONObject toJson(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static Bundle toBundle(String response) {
        Bundle bundle = new Bundle();
        JSONObject json = toJson(response);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    /**
     * A request whose failure needs no handling beyond ApiClient's own.
     */
    private static class Response implements ICallback<String> {
        @Override
        public void onPositive(String response) {
        }

        @Override
        public void onNegative(Bundle bundle) {
        }
    }
}
