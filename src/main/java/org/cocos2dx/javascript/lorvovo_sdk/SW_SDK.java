/*
 * Connects the game's script layer to an external SDK through static methods that keep no state of
 * their own. Lifecycle, intent, activity-result and permission methods pass their arguments
 * unchanged to the SDK singleton. Init, login, logout, pay and ad calls register callbacks that
 * answer through SDKManager.CallBack with an event name, an optional payload and an optional error
 * string. Role and pay methods parse JSON text with Gson into RoleInfo or PayInfo and copy every
 * field into the SDK's own entity. A successful init is reported only if SDKManager.activity is
 * already set.
 */
package org.cocos2dx.javascript.lorvovo_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.out.AdCallbackAdapter;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;

import org.cocos2dx.javascript.SDKManager;

public class SW_SDK{
    /**
     * Application-level start hook; the Activity-level counterpart is onCreate2.
     */
    public static void onCreate(Application application) {
        SWAppDelegate.onCreate(application);

    }
    /**
     * Activity-level create hook; this method and the lifecycle, intent, result and permission
     * methods after it pass their arguments straight to the SDK singleton.
     */
    public static void onCreate2(Activity activry) {
        SWOutSdk.getInstance().onCreate(activry);

    }

    public static void onStart(Activity activry) {
        SWOutSdk.getInstance().onStart(activry);
    }

    public static void onRestart(Activity activry) {
        SWOutSdk.getInstance().onRestart(activry);
    }

    public static void onResume(Activity activry) {
        SWOutSdk.getInstance().onResume(activry);
    }

    public static void onPause(Activity activry) {
        SWOutSdk.getInstance().onPause(activry);
    }

    public static void onStop(Activity activry) {
        SWOutSdk.getInstance().onStop(activry);
    }

    public static void handleIntent(Intent intent,Activity activry) {
        SWOutSdk.getInstance().handleIntent(intent,activry);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data,Activity activry) {
        SWOutSdk.getInstance().onActivityResult(requestCode, resultCode, data,activry);
    }

    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        SWOutSdk.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }

    /**
     * Starts the SDK with debug mode off; the result comes back through the callback, not as a
     * return value.
     */
    public static void init(Activity activity) {

        SWInitEntity session = new SWInitEntity();

        session.setDebug(false);
        SWOutSdk.getInstance().init(activity, session, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // With no activity set, a successful init sends no init event at all, because the
                // channel is read from that activity's package.
                if (SDKManager.activity != null) {
                    // Stays 0 when the lookup fails: a missing meta-data bundle throws a
                    // NullPointerException that is caught below, and Bundle.getInt returns 0 for
                    // an absent CHANNEL key.
                    int appChannel = 0;
                    try {
                        ApplicationInfo appInfo = SDKManager.activity.getPackageManager()
                                .getApplicationInfo(SDKManager.activity.getPackageName(),
                                        PackageManager.GET_META_DATA);
                        appChannel = appInfo.metaData.getInt("CHANNEL");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The payload is built by string concatenation with both values quoted; for
                    // example, CHANNEL meta-data of 3 gives {"sdkID": "1", "platformID": "3" }.
                    SDKManager.CallBack("init",
                            "{\"sdkID\": \"" + 1
                                    + "\", \"platformID\": \"" + appChannel + "\" }",
                            null);
                }
            }

            @Override
            public void onFail(SWError eror) {
                // A failure sends no payload, only the error's text form.
                SDKManager.CallBack("init", null, eror.toString());
            }
        });
    }

    public static void setAdCallback() {
        // Each ad event is forwarded by name only; the placement ID and error message are dropped,
        // so the script side cannot tell placements apart.
        SWOutSdk.getInstance().setAdCallback(new AdCallbackAdapter() {

            @Override
            public void onAdReward(String placementId) {
                SDKManager.CallBack("onAdReward", null, null);
            }

            @Override
            public void onAdFailed(String placementId, String errorMsg) {
                SDKManager.CallBack("onAdFailed", null, null);
            }

            @Override
            public void onAdClosed(String placementId) {
                SDKManager.CallBack("onAdClosed", null, null);
            }
        });
    }

    public static void login(Activity activity) {
        SWOutSdk.getInstance().login(activity, new SWCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                String mUid = data.getUid();
                String mTime = data.getTime();
                String mVsign = data.getVsign();

                String mUsername = data.getUserName();
                data.getAge();
                // Builds the login payload with the keys uid, time, vsign and mUsername; values go
                // in raw between quotes, so a null getter result becomes the text null inside the
                // string.
                SDKManager.CallBack("login",
                        "{\"uid\": \"" + mUid + "\", \"time\": \"" + mTime
                                + "\", \"vsign\": \"" + mVsign + "\",\"mUsername\": \""
                                + mUsername + "\"}",
                        null);
            }

            @Override
            public void onFail(SWError arg0) {
                // Unlike the other failures, this sends a fixed message as the payload together
                // with the error text.
                SDKManager.CallBack("login", "登陆失败", arg0.toString());
            }
        });
    }

    public static void playAd(Activity activity, final String placementId) {
        // The SDK call runs on the UI thread; nothing is reported here, and the outcome reaches
        // the script layer only through the listener set by setAdCallback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().playAd(activity, placementId);
            }
        });
    }
    public static void setLogoutListener(Activity activity) {
        // Registers a listener for logouts that the SDK starts; it reports under the same logOut
        // event name as logOut below, so the script side receives both in the same way.
        SWOutSdk.getInstance().setLogoutListener(activity, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                SDKManager.CallBack("logOut", null, null);

            }

            @Override
            public void onFail(SWError eror) {
                SDKManager.CallBack("logOut", null, eror.toString());
            }
        });
    }

    /**
     * Requests a logout; success and failure both answer with the logOut event, and failure adds
     * the error text.
     */
    public static void logOut(Activity activity) {
        SWOutSdk.getInstance().logOut(activity, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                SDKManager.CallBack("logOut", null, null);
            }

            @Override
            public void onFail(SWError eror) {
                SDKManager.CallBack("logOut", null, eror.toString());
            }
        });
    }

    /**
     * Parses role JSON and reports role creation; Gson matches keys to RoleInfo field names
     * exactly and leaves missing keys null, while null input gives a null object and an exception
     * on the first field read.
     */
    public static void sendRoleCreateData(Activity activity, String jsonRoleInfo) {
        Gson gson = new Gson();
        RoleInfo data = gson.fromJson(jsonRoleInfo, RoleInfo.class);
        SWRoleEntity entity = new SWRoleEntity();
        entity.setRoleId(data.RoleId);
        entity.setRoleName(data.RoleName);
        entity.setServerId(data.ServerId);
        entity.setServerName(data.ServerName);
        entity.setRoleLevel(data.RoleLevel);
        entity.setVipLevel(data.VipLevel);
        entity.setUserId(data.UserId);
        entity.setPower(data.Power);
        entity.setCurrency(data.Currency);
        entity.setBalance(data.Balance);
        entity.setRoleCreateTime(data.RoleCreateTime);
        SWOutSdk.getInstance().sendRoleCreateData(activity, entity);
    }

    /**
     * Same JSON-to-entity copy as sendRoleCreateData, reported as a role login.
     */
    public static void sendRoleLoginData(Activity activity, String jsonRoleInfo) {
        Gson gson = new Gson();
        RoleInfo data = gson.fromJson(jsonRoleInfo, RoleInfo.class);
        SWRoleEntity entity = new SWRoleEntity();
        entity.setRoleId(data.RoleId);
        entity.setRoleName(data.RoleName);
        entity.setServerId(data.ServerId);
        entity.setServerName(data.ServerName);
        entity.setRoleLevel(data.RoleLevel);
        entity.setVipLevel(data.VipLevel);
        entity.setUserId(data.UserId);
        entity.setPower(data.Power);
        entity.setCurrency(data.Currency);
        entity.setBalance(data.Balance);
        entity.setRoleCreateTime(data.RoleCreateTime);
        SWOutSdk.getInstance().sendRoleLoginData(activity, entity);
    }

    /**
     * Same copy again, reported as a level change; the three role methods differ only in their
     * final SDK call.
     */
    public static void sendRoleLevelUpdateData(Activity activity, String jsonRoleInfo) {
        Gson gson = new Gson();
        RoleInfo data = gson.fromJson(jsonRoleInfo, RoleInfo.class);
        SWRoleEntity entity = new SWRoleEntity();
        entity.setRoleId(data.RoleId);
        entity.setRoleName(data.RoleName);
        entity.setServerId(data.ServerId);
        entity.setServerName(data.ServerName);
        entity.setRoleLevel(data.RoleLevel);
        entity.setVipLevel(data.VipLevel);
        entity.setUserId(data.UserId);
        entity.setPower(data.Power);
        entity.setCurrency(data.Currency);
        entity.setBalance(data.Balance);
        entity.setRoleCreateTime(data.RoleCreateTime);
        SWOutSdk.getInstance().sendRoleLevelUpdateData(activity, entity);
    }

    /**
     * Parses purchase JSON into PayInfo, copies all fifteen fields into the SDK pay entity on the
     * calling thread, then starts the payment on the UI thread.
     */
    public static void pay(final Activity activity, final String jsonPayInfo) {
        Gson gson = new Gson();
        final PayInfo data = gson.fromJson(jsonPayInfo, PayInfo.class);
        // Prints the parsed product name to standard output; null input makes data null, so this
        // line throws.
        System.out.println("pay RoleName==============" + data.ProductName);

        final SWPayEntity payEntity = new SWPayEntity();
        payEntity.setProductId(data.ProductId);
        payEntity.setProductName(data.ProductName);
        payEntity.setProductDesc(data.ProductDesc);
        payEntity.setUid(data.Uid);
        payEntity.setRoleId(data.RoleId);
        payEntity.setRoleName(data.RoleName);
        payEntity.setVipLevel(data.VipLevel);
        payEntity.setExtraData(data.ExtraData);
        payEntity.setServerId(data.ServerId);
        payEntity.setServerName(data.ServerName);
        payEntity.setRoleLevel(data.RoleLevel);
        payEntity.setBalance(data.Balance);
        payEntity.setCurrency(data.Currency);
        payEntity.setGamecno(data.Gamecno);
        payEntity.setChannel(data.Channel);
        // payEntity is final so the Runnable can capture it; inside the callback, the parameter
        // named data hides the outer PayInfo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SWOutSdk.getInstance().pay(activity, payEntity ,
                        new SWCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                // A completed payment reports no payload; the failure branch below
                                // adds the error text.
                                SDKManager.CallBack("pay", null, null);
                            }

                            @Override
                            public void onFail(SWError eror) {
                                SDKManager.CallBack("pay", null, eror.toString());
                            }
                        });
            }
        });

    }

    /**
     * The back key is always consumed by returning true: the SDK's exit dialog is shown if it has
     * one, otherwise the script layer gets the hasExitGameDialog event. Other keys return false,
     * so normal key handling continues.
     */
    public static boolean onKeyDown(Activity activity,int keyCode,KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SWOutSdk.getInstance().hasExitGameDialog(activity)) {
                SWOutSdk.getInstance().showExitGameDialog(activity);
            } else {
                SDKManager.CallBack("hasExitGameDialog", null, null);
            }
            return true;
        }

        return false;
    }

    /**
     * Makes the same exit-dialog choice as the back-key branch of onKeyDown, but can be called
     * without a key event.
     */
    public static void hasExitGameDialog(Activity activity) {
        if (SWOutSdk.getInstance().hasExitGameDialog(activity)) {
            SWOutSdk.getInstance().showExitGameDialog(activity);
        } else {
            SDKManager.CallBack("hasExitGameDialog", null, null);
        }
    }

}
