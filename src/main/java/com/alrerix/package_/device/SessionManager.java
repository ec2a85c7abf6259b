/*
 * Holds process-wide session state behind a lazily created singleton: plugin info from init, the
 * logged-in user and role, the payment service, callbacks, lifecycle actions and a parameter map
 * for the web UI whose address buildUiUrl stores. The parameter map is the caller's own object
 * from setExtraParams and is changed in place by setExtraParams, onUserChanged, setCurrentRole,
 * setHostId and toJsonParams, so keys added earlier stay unless overwritten or removed.
 * setPluginInfo also fires any listener parked through setClickListener, which is how deferred
 * work such as activation resumes once init data arrives. Role changes are also posted to
 * roleLiveData for observers.
 */
package com.alrerix.package_.device;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alrerix.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.stub.ThrowingStub;
import com.alrerix.package_.sysinit.InitResponse;
import com.alrerix.package_.timer.TimerCallback;
import com.alrerix.package_.timer.TimerManager;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWRoleEntity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    public static SessionManager instance;
    public InitResponse pluginInfo;
    public SWUser currentUser;
    public SWRoleEntity currentRole;
    public SWPay payService;
    public HashMap<String, String> extraParams;
    public String uiUrl;
    public boolean uiShown;
    public boolean uiFlagSet;
    public String hostId;
    public boolean flagOne;
    public String token;
    public ICallback<SWUser> userCallback;
    public ICallback<Void> voidCallback;
    public Boolean landscapeFlag = null;
    public View.OnClickListener clickListener;
    public String extraData;
    public Runnable onExitAction;
    public Runnable onReadyAction;
    public Runnable onPauseAction;
    public SWCallback<Void> resultCallback;
    /**
     * Relays to whatever resultCallback holds at call time, so setResultCallback can change the
     * target after this object is built.
     */
    public final SWCallback<String> stringCallback;

    /**
     * Receives every role passed to setCurrentRole, null included, through postValue, so observers
     * are notified on the main thread even when the role is set from another thread.
     */
    public final MutableLiveData<SWRoleEntity> roleLiveData;

    public static SWCallback getResultCallback(SessionManager sessionManager) {
        return sessionManager.resultCallback;
    }

    public SessionManager() {
        new Handler(Looper.getMainLooper());

        stringCallback = new SWCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // A success is forwarded, as null, only when the data is null or empty; non-empty
                // data is not passed on.
                if (TextUtils.isEmpty(data)){
                    if (getResultCallback(SessionManager.this) != null) {
                        getResultCallback(SessionManager.this).onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(SWError error) {
                if (getResultCallback(SessionManager.this) != null) {
                    getResultCallback(SessionManager.this).onFail(error);
                }
            }
        };

        roleLiveData = new MutableLiveData<>();
        flagOne = false;
    }

    /**
     * The second null test inside the lock stops two threads that both passed the first test from
     * each creating an instance.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void setLandscapeFlag(Boolean landscapeFlag) {
        this.landscapeFlag = landscapeFlag;
    }

    public InitResponse getPluginInfo() {
        return pluginInfo;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPluginInfo(InitResponse pluginInfo) {
        this.pluginInfo = pluginInfo;

        // Fires the parked listener with a null view on every call while one is set; a listener
        // must clear itself, as ActivateFlagHelper.activate2 does, to run only once.
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    public void setUserCallback(ICallback<SWUser> userCallback) {
        this.userCallback = userCallback;
    }

    public ICallback<SWUser> getUserCallback() {
        if (null != userCallback) {
            return userCallback;
        }

        // With no callback set, a new no-op callback is returned on each call, so callers can
        // invoke the result without a null check.
        return new ICallback<SWUser>() {
            @Override
            public void onPositive(SWUser response) {

            }

            @Override
            public void onNegative(Bundle bundle) {

            }
        };
    }

    public void setVoidCallback(ICallback<Void> voidCallback) {
        this.voidCallback = voidCallback;
    }

    public ICallback<Void> getVoidCallback() {
        if (null != voidCallback) {
            return voidCallback;
        }

        return new ICallback<Void>() {
            @Override
            public void onPositive(Void response) {

            }

            @Override
            public void onNegative(Bundle bundle) {

            }
        };
    }

    public void setResultCallback(SWCallback<Void> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public SWCallback<String> getStringCallback() {
        return stringCallback;
    }

    public void onUserChanged(SWUser user) {
        this.currentUser = user;

        // A null user is handled as logout: notifications off, both UI flags reset, timers
        // cancelled when plugin info reports anti-addiction "1", host id emptied and role cleared.
        if (null == currentUser) {
            SWQiYuImpLoader.getTargetSdk().toggleNotification(false);
            uiShown = false;
            uiFlagSet = false;
            if ((null != getPluginInfo())
                    && (getPluginInfo().getAntiAddiction().equals("1"))) {
                TimerManager.getInstance().cancelTimers();
            }

            hostId = "";

            // Clearing through setCurrentRole makes roleLiveData observers see null; the role keys
            // already in extraParams are left as they were.
            setCurrentRole(null);

            if (null != extraParams) {
                String savingAccounts = PrefsHelper.getString(SWAppDelegate.context, "SW_saving_accounts");

                if (!TextUtils.isEmpty(savingAccounts)) {
                    try {
                        // Each saved account is rewritten with autoLogin "false" and saved back,
                        // e.g. [{"autoLogin":"true"}] becomes [{"autoLogin":"false"}]; if parsing
                        // fails, the unchanged string is still put into extraParams.
                        JSONArray array = new JSONArray(savingAccounts);
                        JSONArray array2 = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            object.put("autoLogin", "false");
                            array2.put(object);

                        }

                        savingAccounts = array2.toString();

                        PrefsHelper.putString(SWAppDelegate.context, "SW_saving_accounts", savingAccounts);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    extraParams.put("savingAccounts", savingAccounts);
                }

            }
        } else {
            if (null != extraParams) {
                // On login the map gains username, plus serviceOn and rebatev2 only when their
                // manifest entries allow; nothing removes these keys, so they remain after a later
                // logout.
                String username = PrefsHelper.getUsername(SWAppDelegate.context);
                extraParams.put("username", username);

                if (!TextUtils.isEmpty(ChannelInfo.getManifestMetaData(SWAppDelegate.context, "SW_QY_APPKEY"))) {
                    extraParams.put("serviceOn", "true");
                }

                if ("true".equalsIgnoreCase(ChannelInfo.getManifestMetaData(SWAppDelegate.context, "OK_REBATE_V2"))){
                    extraParams.put("rebatev2", "true");
                }

                String savingAccounts = PrefsHelper.getString(SWAppDelegate.context, "SW_saving_accounts");

                if (!TextUtils.isEmpty(savingAccounts)) {
                    extraParams.put("savingAccounts", savingAccounts);
                }
            }
        }
    }

    public SWUser getCurrentUser() {
        return currentUser;
    }

    public void setFlagOne(int flag) {
        // Only the value 1 sets the flag; any other int, including 2 or -1, clears it.
        this.flagOne = flag == 1;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public void setCurrentRole(SWRoleEntity role) {
        this.currentRole = role;
        roleLiveData.postValue(role);

        if (null != extraParams) {
            if (null != role) {
                // Null role fields become empty strings so these keys never hold null; a null role
                // leaves the map unchanged.
                extraParams.put("serverid", role.getServerId() == null ? "" : role.getServerId());
                extraParams.put("servername", role.getServerName() == null ? "" : role.getServerName());
                extraParams.put("roleid", role.getRoleId() == null ? "" : role.getRoleId());
                extraParams.put("rolename", role.getRoleName() == null ? "" : role.getRoleName());
                extraParams.put("rolelevel", role.getRoleLevel() == null ? "" : role.getRoleLevel());
            }
        }
    }

    public SWRoleEntity getCurrentRole() {
        return currentRole;
    }

    public void setPayService(SWPay payService) {
        this.payService = payService;
    }

    public SWPay getPayService() {
        return this.payService;
    }

    public void buildUiUrl(String extra) {
        // The extra text is appended after the '?' with no encoding, so the caller must pass an
        // already formed query string.
        String uiUrl = String.format("%s%s", "https://api.sdk.example/?", extra);
        this.uiUrl = uiUrl;
    }

    public String getUiUrl() {
        Logger.logDebug("getPxxUiUrl: " + uiUrl);
        return this.uiUrl;
    }

    public void setUiShown(boolean uiShown) {
        this.uiShown = uiShown;
        // uiFlagSet records that a value was ever set, letting callers tell an explicit false from
        // the default; onUserChanged(null) resets both fields.
        this.uiFlagSet = true;
    }

    public boolean isUiShown() {
        return uiShown;
    }

    public boolean isUiFlagSet() {
        return uiFlagSet;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;

        if (null != extraParams) {
            // Mirrors the host id into the map under "hid"; a null id is stored as null, which
            // HashMap allows.
            extraParams.put("hid", this.hostId);
        }
    }

    public String getHostId() {
        return hostId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public ThrowingStub getDataModel() {
        return null;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setDataListener(TimerCallback l) {

    }

    public void setDataEnabled(boolean enabled) {

    }

    public void runOnReadyAction() {
        // Each of these run methods does nothing when its action is null.
        if (null != onReadyAction) {
            onReadyAction.run();
        }
    }

    public void runOnPauseAction() {
        if (null != onPauseAction) {
            onPauseAction.run();
        }
    }

    public void runOnExitAction() {
        if (null != onExitAction) {
            onExitAction.run();
        }
    }

    public void setExtraParams(HashMap<String, String> params) {
        // Keeps the caller's map itself, so the puts below and all later changes are visible to
        // the caller and the reverse.
        this.extraParams = params;
        if (null != extraParams) {
            String savingAccounts = PrefsHelper.getString(SWAppDelegate.context, "SW_saving_accounts");
            if (!TextUtils.isEmpty(savingAccounts)) {
                extraParams.put("savingAccounts", savingAccounts);
            }

            // Only an explicit false adds landGame; a flag never set (null) or true adds nothing.
            if (landscapeFlag != null && !landscapeFlag) {
                extraParams.put("landGame", "true");
            }

            Point point = new Point();
            WindowManager windowManager = (WindowManager) SWAppDelegate.context.getSystemService(Activity.WINDOW_SERVICE);
            // getRealSize reports the full display in pixels, including system bars, for the
            // current rotation, e.g. screenWidth "1080" and screenHeight "2400" in portrait on a
            // 1080x2400 panel.
            windowManager.getDefaultDisplay().getRealSize(point);
            int screenHeight = point.y;
            int screenWidth = point.x;

            extraParams.put("screenHeight", "" + screenHeight);
            extraParams.put("screenWidth", "" + screenWidth);
        }
    }

    public String toJsonParams() {
        if (null == extraParams) {
            // Returns an empty string, not "{}", when no map has been set.
            return "";
        }

        // sign and time are removed from the shared map itself before serializing, so they stay
        // absent for every later user of the map.
        extraParams.remove("sign");
        extraParams.remove("time");

        return new JSONObject(extraParams).toString();
    }

    /**
     * The QiYu customer service is on when the manifest holds a non-empty SW_QY_APPKEY, the same
     * test that puts "serviceOn" into the page parameters.
     */
    public boolean isQiYuServiceEnabled() {
        return !TextUtils.isEmpty(ChannelInfo.getManifestMetaData(SWAppDelegate.context, "SW_QY_APPKEY"));
    }
}
