/*
 * Holds process-wide SDK state behind a lazily created singleton: init data, current user and
 * role, the pay request, adult and anti-addiction state, rebate state, stored callbacks and
 * runnables, and the parameter map sent to the web UI. Order polling starts in orderCallback,
 * which schedules a status query for each pay row still stored locally. Each reply goes to
 * OrderStatusCallback, which reads cancelled, pay, payCallback and mainHandler and removes rows
 * through deleteOrderFromDb. setPay must come before any query, since queryOrderStatus reads the
 * pay's context. updateUser switches between logged-in and logged-out state, and buildJsonParams
 * merges session fields, manifest metadata, preferences and screen size into h5Params and
 * serializes it.
 */
package com.alrerix.uc.util2;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.helper.room.PayEntity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.config2.AppConfigItem;
import com.alrerix.uc.config.NetParams;
import com.alrerix.uc.init.InitInfo;
import com.alrerix.uc.paystatusnew.PayStatusNewRequest;
import com.alrerix.uc.polling.PlayTimeMonitor;
import com.alrerix.uc.polling.TimeListener;
import com.alrerix.uc.websocket.HeartbeatManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkSession {
    /**
     * Created on the first getInstance call.
     */
    private static SdkSession instance;

    /**
     * Bound to the main looper; every delayed query and report in these files is posted here, so
     * they start on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SdkSession() {
    }

    /**
     * Checks again inside the class lock so two threads arriving together create only one session.
     */
    public static SdkSession getInstance() {
        if (instance == null) {
            synchronized (SdkSession.class) {
                if (instance == null) {
                    instance = new SdkSession();
                }
            }
        }
        return instance;
    }


    private InitInfo initReturnData;

    public InitInfo getInitReturnData() {
        return initReturnData;
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Calls the stored click listener with a null view to signal that init data has arrived, so
     * the listener must accept a null view.
     */
    public void setInitReturnData(InitInfo initReturnData) {
        this.initReturnData = initReturnData;
        if (onClickListener != null) {
            onClickListener.onClick(null);
        }
    }

    private ICallback<SWUser> userCallback;

    public void setUserCallback(ICallback<SWUser> callback_) {
        userCallback = callback_;
    }

    /**
     * Handed out by getOrderCallback to receive the created order id; its success path only
     * schedules polling and does not itself report success to payCallback.
     */
    private final SWCallback<String> orderCallback = new SWCallback<String>() {
        @Override
        public void onSuccess(String orderId) {
            // An empty order id fails the pay callback with code -1 and starts no polling.
            if (TextUtils.isEmpty(orderId)) {
                if (payCallback != null) {
                    SWError error = new SWError(-1, "没有返回订单");
                    payCallback.onFail(error);
                }
                return;
            }


            // 轮询所有沒回调的支付
            List<PayEntity> pays = DatabaseManager.getInstance().getPayDao().getAll();

            // Queries are staggered: the first after 30 s, then 2 s apart, so three stored rows
            // are queried at 30000, 32000 and 34000 ms. The new order id itself is only checked
            // for emptiness; polling covers whatever rows are stored.
            int delay = 2000;
            int firstDelay = 30000;
            if (pays != null && pays.size() > 0) {
                int size = pays.size();
                for (int i = 0; i < size; i++) {
                    PayEntity pay = (PayEntity) pays.get(i);
                    String orderId_ = pay.getOrderId();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // false marks a first query, so a non-final reply schedules one retry.
                            queryOrderStatus(orderId_, false);
                        }
                    }, firstDelay + (i * delay));
                }
            }
        }

        @Override
        public void onFail(SWError error) {
            // Order creation failures pass straight to the pay callback, if one is set.
            if (payCallback != null) {
                payCallback.onFail(error);
            }
        }
    };

    private ICallback<Void> voidCallback;

    public void setVoidCallback(ICallback<Void> callback_) {
        voidCallback = callback_;
    }

    /**
     * With no callback set, a fresh no-op callback is returned, so callers never need a null
     * check.
     */
    public ICallback<Void> getVoidCallback() {
        return voidCallback != null ? voidCallback : new ICallback<Void>() {
            @Override
            public void onPositive(Void response) {

            }

            @Override
            public void onNegative(Bundle errorBundle) {

            }
        };
    }


    /**
     * Package-private so OrderStatusCallback can report success; it may be null, and each use in
     * these files checks for that.
     */
    SWCallback<Void> payCallback;

    public void setPayCallback(SWCallback<Void> callback_) {
        payCallback = callback_;
    }

    public SWCallback<Void> getPayCallback() {
        return payCallback;
    }

    public SWCallback<String> getOrderCallback() {
        return orderCallback;
    }

    /**
     * Set true on logout and false on login by updateUser; OrderStatusCallback checks it before
     * reporting success.
     */
    boolean cancelled = false;

    public ICallback<SWUser> getUserCallback() {
        return userCallback != null ? userCallback : new ICallback<SWUser>() {
            @Override
            public void onPositive(SWUser response) {

            }

            @Override
            public void onNegative(Bundle errorBundle) {

            }
        };
    }

    SWPay pay;

    /**
     * pay must be set, since its context builds the request; the flag is false for a first query
     * and true for the retry.
     */
    final void queryOrderStatus(String orderId, boolean logicDeleteWhenFiled) {
        ApiClient.sendRequestSilently(
                new PayStatusNewRequest(pay.getContext(), orderId),
                new OrderStatusCallback(this, orderId, logicDeleteWhenFiled));
    }

    /**
     * Looks the row up first and deletes only when found, so repeating the call for the same order
     * does nothing more.
     */
    final void deleteOrderFromDb(String orderId) {
        PayEntity one = DatabaseManager.getInstance().getPayDao().findByOrderId(orderId);
        if (one != null) {
            Log.i("sdk-test", "deleteOrderFromDb: " + one.toString());
            DatabaseManager.getInstance().getPayDao().delete(one);
        }
    }

    private String uiUrl;

    /**
     * Appends sigin unchanged, without URL encoding, to a fixed base address.
     */
    public void buildUiUrl(String sigin) {
        this.uiUrl = String.format("%s%s",
                "https://portal.example/?",
                sigin);
    }

    public String getUiUrl() {
        SdkLog.logDebug("getPxxUiUrl: " + uiUrl);
        return uiUrl;
    }

    private boolean loginUserIsAdult;
    private boolean adultChecked;
    private String hid;

    /**
     * Created with the session; getUserReturnData hands out this same instance.
     */
    private HeartbeatManager userReturnData = new HeartbeatManager();

    /**
     * Either way the report socket of the previous user is closed. A null user is a logout. It
     * resets the adult state, stops play-time polling only when anti-addiction is "1", clears hid
     * and role, and disables auto-login for saved accounts. A non-null user clears cancelled and
     * connects the report socket.
     */
    public void updateUser(SWUser swUser) {
        this.user = swUser;
        userReturnData.disconnect();
        if (user == null) {
            cancelled = true;
            loginUserIsAdult = false;
            adultChecked = false;
            if (getInitReturnData() != null && getInitReturnData().getIsAntiAddiction() != null &&
                    getInitReturnData().getIsAntiAddiction().equals("1")) {
                PlayTimeMonitor.getInstance().stopPolling();
            }
            // hid is cleared directly rather than through setHid, so any hid already in h5Params
            // is left as it was.
            hid = "";
            setRole(null);
            // Saved accounts are rewritten only when h5Params exists; with no map, the stored
            // preference keeps its autoLogin values.
            if (h5Params != null) {
                String savingAccountsJson = UserPrefs.getString(SWApplication.context, "SW_saving_accounts");
                if (!TextUtils.isEmpty(savingAccountsJson)) {
                    // 下线情况要调整自动登录为禁用状态
                    try {
                        JSONArray jsonArray = new JSONArray(savingAccountsJson);
                        JSONArray newJsonArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // Each element is expected to be a JSON object, and every one gets
                            // autoLogin set to the string "false".
                            jsonObject.put("autoLogin", "false");
                            newJsonArray.put(jsonObject);
                        }
                        savingAccountsJson = newJsonArray.toString();
                        UserPrefs.putString(SWApplication.context, "SW_saving_accounts", savingAccountsJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    h5Params.put("savingAccounts", savingAccountsJson);
                }
            }
        } else {
            cancelled = false;
            userReturnData.connect();
        }
    }

    public HeartbeatManager getUserReturnData() {
        return userReturnData;
    }

    private SWUser user;

    public SWUser getUser() {
        return user;
    }



    public boolean isCancelled() {
        return cancelled;
    }


    /**
     * postValue lets setRole run off the main thread; observers see the latest value, and rapid
     * updates may collapse into one.
     */
    private final MutableLiveData<SWRoleEntity> roleLiveData = new MutableLiveData<>();

    public LiveData<SWRoleEntity> getRoleLiveData() {
        return roleLiveData;
    }

    private SWRoleEntity role;

    /**
     * Logout also calls this with null, which clears the role and posts null to observers.
     */
    public void setRole(SWRoleEntity SwRoleEntity) {
        this.role = SwRoleEntity;
        roleLiveData.postValue(SwRoleEntity);
    }

    public SWRoleEntity getRole() {
        return role;
    }

    public void setPay(SWPay pay) {
        this.pay = pay;
    }

    public SWPay getPay() {
        return pay;
    }

    public void setLoginUserIsAdult(boolean loginUserIsAdult) {
        this.loginUserIsAdult = loginUserIsAdult;
        // adultChecked separates "not adult" from "not yet checked"; logout clears both.
        adultChecked = true;
    }

    public boolean isAdult() {
        return loginUserIsAdult;
    }

    public boolean isAdultChecked() {
        return adultChecked;
    }

    public void setHid(String hid) {
        this.hid = hid;
        // Mirrors the hid into h5Params only when that map already exists.
        if (h5Params != null) {
            h5Params.put("hid", hid);
        }
    }

    public String getHid() {
        return hid;
    }

    private boolean rebateEnabled = false;

    public void setRebateEnabled(int rebateStats) {
        // Only 1 enables rebates; any other value, including 0, disables them.
        rebateEnabled = (rebateStats == 1) ? true : false;
    }

    public boolean isRebateEnabled() {
        return rebateEnabled;
    }

    private TimeListener antiListener;

    public TimeListener getAntiListener() {
        return antiListener;
    }

    public void setAntiListener(TimeListener antiListener) {
        this.antiListener = antiListener;
    }

    private String onlineVerifyCode;

    public String getOnlineVerifyCode() {
        return onlineVerifyCode;
    }

    public void setOnlineVerifyCode(String onlineVerifyCode) {
        this.onlineVerifyCode = onlineVerifyCode;
    }

    private boolean callingNetwork = false;

    public boolean isCallingNetwork() {
        return callingNetwork;
    }

    public void setCallingNetwork(boolean callingNetwork) {
        this.callingNetwork = callingNetwork;
    }

    // sdk内容
    private String sdkContent;

    public void setSdkContent(String sdkContent) {
        this.sdkContent = sdkContent;
    }

    public String getSdkContent() {
        return sdkContent;
    }

    private String ageType;

    public String getAgeType() {
        return ageType;
    }

    public void setAgeType(String ageType) {
        this.ageType = ageType;
    }

    private Runnable mRunnable;

    /**
     * The three stored runnables run synchronously on the caller's thread, stay stored after
     * running and can run again; invoking one that was never set does nothing.
     */
    public void setCallbackRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    public void invokeCallback() {
        Log.i("sdk-test", "invokeCallback: ");
        if (mRunnable != null) {
            Log.i("sdk-test", "invokeCallback: mRunnable.run()");
            mRunnable.run();
        }
    }

    private Runnable mCpsOnCreateRunnable;

    public void setCpsOnCreateRunnable(Runnable runnable) {
        mCpsOnCreateRunnable = runnable;
    }

    public void invokeCpsOnCreateCallback() {
        Log.i("sdk-test", "invokeCpsOnCreateCallback: ");
        if (mCpsOnCreateRunnable != null) {
            Log.i("sdk-test", "invokeCpsOnCreateCallback: mCpsOnCreateRunnable.run();");
            mCpsOnCreateRunnable.run();
        }
    }

    private Runnable mCpsAttachBaseContext;

    public void setCpsAttachBaseContextRunnable(Runnable runnable) {
        mCpsAttachBaseContext = runnable;
    }

    public void invokeCpsAttachBaseContextCallback() {
        Log.i("sdk-test", "invokeCpsAttachBaseContextCallback: ");
        if (mCpsAttachBaseContext != null) {
            Log.i("sdk-test", "invokeCpsAttachBaseContextCallback:mCpsAttachBaseContext.run()");
            mCpsAttachBaseContext.run();
        }
    }

    /**
     * Shared with setHid and updateUser, which write hid and savingAccounts into it when it
     * exists.
     */
    private HashMap<String, String> h5Params;

    public void setH5Params(HashMap<String, String> h5Params) {
        this.h5Params = h5Params;
    }

    public HashMap<String, String> getH5Params() {
        return h5Params;
    }

    public String buildJsonParams() {
        // Creates the map when absent and then edits it in place, so values written here persist
        // into later calls and into the map returned by getH5Params.
        if (h5Params == null) {
            h5Params = new HashMap<>();
        }

        h5Params.remove("sign");
        h5Params.remove("time");

        // 返利

        if (SdkSession.getInstance().isRebateEnabled()) {
            h5Params.put("ptbRebate", "true");
        } else {
            h5Params.put("ptbRebate", "false");
        }

        h5Params.put("okNeedShowFetchAndroidIdAndMac", UserPrefs.isNeedShowFetchAndroidIdAndMac(SWApplication.context) + "");

        // 企业客服
        String companyUrlType = MetaDataUtil.getMetaDataValue(SWApplication.context, "SW_CompanyUrlType");
        // An empty or missing metadata value falls back to the default type.
        if (TextUtils.isEmpty(companyUrlType)) {
            h5Params.put("companyUrlType", "6");
        } else {
            h5Params.put("companyUrlType", companyUrlType);
        }
        String qyAppkey = MetaDataUtil.getMetaDataValue(SWApplication.context, "SW_QY_APPKEY");
        // serviceOn is only ever set to true here; when the key is absent, any earlier value in
        // the map stays.
        if (!TextUtils.isEmpty(qyAppkey)) {
            h5Params.put("serviceOn", "true");
        }

        String rebateV2 = MetaDataUtil.getMetaDataValue(SWApplication.context, "SW_REBATE_V2");
        // Matched case-insensitively, unlike SW_FULL_SCREEN below, which needs exactly "true".
        if ("true".equalsIgnoreCase(rebateV2)) {
            h5Params.put("rebatev2", "true");
        }

        // 自动登录

        String autoLoginSaveUsername = UserPrefs.getUsername(SWApplication.context);
        if (!TextUtils.isEmpty(autoLoginSaveUsername)) {
            h5Params.put("username", autoLoginSaveUsername);
        }
        // Saved accounts are copied from preferences on every call, so the autoLogin values
        // rewritten at logout appear here.
        String autoLoginSavingAccounts = UserPrefs.getString(SWApplication.context, "SW_saving_accounts");
        if (!TextUtils.isEmpty(autoLoginSavingAccounts)) {
            h5Params.put("savingAccounts", autoLoginSavingAccounts);
        }

        // 屏幕尺寸

        Point point = new Point();
        WindowManager wm = (WindowManager) SWApplication.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRealSize gives the full display in pixels for the current rotation, without
        // subtracting system bars.
        display.getRealSize(point);

        int h_screen = point.y;
        int w_screen = point.x;
        h5Params.put("screenHeight", "" + h_screen);
        h5Params.put("screenWidth", "" + w_screen);

        // Null role fields become empty strings, so each of these keys is present once a role is
        // set.
        if (role != null) {
            h5Params.put("serverid", role.getServerId() == null ? "" : role.getServerId());
            h5Params.put("servername", role.getServerName() == null ? "" : role.getServerName());
            h5Params.put("roleid", role.getRoleId() == null ? "" : role.getRoleId());
            h5Params.put("rolename", role.getRoleName() == null ? "" : role.getRoleName());
            h5Params.put("rolelevel", role.getRoleLevel() == null ? "" : role.getRoleLevel());
        }
        // Pay fields are written after role fields, so when both exist the pay's server and role
        // values replace the role's.
        if (pay != null) {
            h5Params.put("gamecno", pay.getOrderId() == null ? "" : pay.getOrderId());
            h5Params.put("productid", pay.getProductId() == null ? "" : pay.getProductId());
            h5Params.put("extradata", pay.getExtraData() == null ? "" : pay.getExtraData());
            h5Params.put("productname", pay.getProductName() == null ? "" : pay.getProductName());
            h5Params.put("serverid", pay.getServerId() == null ? "" : pay.getServerId());
            h5Params.put("servername", pay.getServerName() == null ? "" : pay.getServerName());
            h5Params.put("roleid", pay.getRoleId() == null ? "" : pay.getRoleId());
            h5Params.put("rolename", pay.getRoleName() == null ? "" : pay.getRoleName());
            h5Params.put("rolelevel", pay.getLevel() == null ? "" : pay.getLevel());
        }

        String fullScreen = MetaDataUtil.getMetaDataValue(SWApplication.context, "SW_FULL_SCREEN");
        // Any value but exactly "true", such as "TRUE" or a missing key, becomes "false".
        fullScreen = "true".equals(fullScreen) ? "true" : "false";
        h5Params.put("fullScreen", fullScreen);

        // Needs a string resource named app_name; without one, the lookup returns 0 and getString
        // throws.
        String gamename = ResourceUtils.getStringByName(SWApplication.context, "app_name");
        h5Params.put("gamename", gamename);
        h5Params.put("osPlatform", "android");

        // platform, gameid and adid keep any non-empty value already in the map; metadata fills
        // them only when empty.
        String platform = h5Params.get("platform");
        if (TextUtils.isEmpty(platform)) {
            h5Params.put("platform", MetaDataUtil.getPlatform(SWApplication.context));
        }
        String gameId = h5Params.get("gameid");
        if (TextUtils.isEmpty(gameId)) {
            h5Params.put("gameid", MetaDataUtil.getGameId(SWApplication.context));
        }
        String adId = h5Params.get("adid");
        if (TextUtils.isEmpty(adId)) {
            h5Params.put("adid", MetaDataUtil.getAdId(SWApplication.context));
        }

        // The map's keys and values become one flat JSON object.
        String res = new JSONObject(h5Params).toString();
        return res;
    }

    private String lastCheckRebateStatusServerId = "";

    public String getLastCheckRebateStatusServerId() {
        return lastCheckRebateStatusServerId;
    }

    public void setLastCheckRebateStatusServerId(String lastCheckRebateStatusServerId) {
        this.lastCheckRebateStatusServerId = lastCheckRebateStatusServerId;
    }

    private boolean rebateActive;

    public boolean isRebateActive() {
        return rebateActive;
    }

    public void setRebateActive(boolean rebateFunc) {
        this.rebateActive = rebateFunc;
    }

    private List<AppConfigItem> advParams;

    public List<AppConfigItem> getAdvParams() {
        return advParams;
    }

    public void setAdvParams(List<AppConfigItem> advAppConfigItems) {
        this.advParams = (List<AppConfigItem>) advAppConfigItems;
    }

    private NetParams netParamsReturnData;

    public NetParams getNetParamsReturnData() {
        return netParamsReturnData;
    }

    public void setNetParamsReturnData(NetParams newParams) {
        this.netParamsReturnData = newParams;

    }

}
