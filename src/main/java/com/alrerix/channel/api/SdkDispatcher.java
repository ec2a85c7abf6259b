/*
 * Loads SDK modules by reflection, one per platform key, and forwards the game's SdkOperations
 * calls to the base module or to channelModule according to isChannelSdk, which the constructor
 * fixes from the device's platform value. Init (exitGame) and real-name checks chain callback
 * objects through both modules and end in finishInit or finishLogin, which also run one queued
 * pending action. login waits in pendingClickListener until then when the session has no plugin
 * info or the channel module is not yet initialized. The optional intro video detours through
 * startActivityForResult with request code 1028 and resumes in onActivityResult.
 */
package com.alrerix.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alrerix.clogic.in.task.SWVideoActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.ChannelInfo;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.reflect.ReflectHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Routes every SdkOperations call to either the base module (cached under "lorvovo") or
 * channelModule. Init and real-name checks always run the base module first, then the channel
 * module.
 */
public class SdkDispatcher implements SdkOperations {

    /**
     * Instances per platform key; a key mapped to null reads as a miss in loadModule.
     */
    public final Map<String, SdkOperations> moduleCache = new HashMap<>();
    /**
     * Platform key to class name; both keys name the same class.
     */
    public final Map<String, String> moduleClassNames = new HashMap<>();
    /**
     * For an unknown platform this stays null.
     */
    public SdkOperations channelModule = null;
    // 是否有渠道SDK
    public boolean isChannelSdk = false;
    // 渠道SDK是否调用初始化成功
    public boolean initialized = false;

    /**
     * Holds at most one deferred action; a new one replaces the old, and finishInit or finishLogin
     * runs it.
     */
    public View.OnClickListener pendingClickListener;

    /**
     * Set in onCreateSdk and used by showVideoOrFinishInit to start the video, so onCreateSdk must
     * run before init reaches that step.
     */
    public Activity activity;

    /**
     * Set once the video result arrives, so a later init does not play the video again.
     */
    public boolean videoShown = false;

    /**
     * Holds the init callback while the video plays, for onActivityResult to complete.
     */
    public ICallback<Void> videoCallback;

    public SdkDispatcher(Context context) {
        Log.i("dev-test", "SdkDispatcher: constructor");
        moduleClassNames.put("lorvovo", "com.alrerix.clogic.in.AlreRix");
        moduleClassNames.put("cycps", "com.alrerix.clogic.in.AlreRix");
        // 获取当前渠道标识
        String role = ChannelInfo.getPlatform(context);
        // 是否调用渠道SDK
        isChannelSdk = !role.equalsIgnoreCase("lorvovo");
        // Device-ID SDK init runs only for the base platform or "cycps", and only when
        // ReflectHelper.getMdidSdk returns non-null.
        if ((!isChannelSdk || "cycps".equalsIgnoreCase(role)) && ReflectHelper.getMdidSdk() != null) {
            ReflectHelper.getMdidSdk().InitSdk(context);
        }
        // Lowercasing the base platform makes "LORVOVO" hit the cache key getBaseModule uses. A
        // channel role is looked up as given, so a role with no entry in moduleClassNames gives a
        // null class name and a null module.
        if (!isChannelSdk) {
            role = role.toLowerCase(Locale.ROOT);
        }
        // When the platform is "lorvovo" in any case, this is the same cached instance that
        // getBaseModule returns.
        channelModule = loadModule(role, moduleClassNames.get(role));
    }

    /**
     * Returns the cached instance for role or creates one through the class's public no-arg
     * constructor. Every failure, a null class name included, is printed and leaves module null; a
     * null entry reads as a miss, so the load is tried again on the next call. The cast is
     * unchecked, so the caller's expected type decides T.
     */
    public final <T extends SdkOperations> T loadModule(String role, String className) {
        T module = (T) moduleCache.get(role);
        if (module == null) {
            try {
                module = (T) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            moduleCache.put(role, module);
        }
        return module;
    }

    public final SdkOperations getBaseModule() {
        return loadModule("lorvovo", moduleClassNames.get("lorvovo"));
    }

    /**
     * This and the other if/else methods send a call to the base module when isChannelSdk is false
     * and to channelModule otherwise, never both; this one also records the activity.
     */
    @Override
    public void onCreateSdk(Activity activity, Bundle savedInstanceState) {
        Log.i("dev-test", "SdkDispatcher: onCreate");
        // 记录当前Activity
        this.activity = activity;
        if (!isChannelSdk) {
            getBaseModule().onCreateSdk(activity, savedInstanceState);
        } else {
            channelModule.onCreateSdk(activity, savedInstanceState);
        }
    }

    @Override
    public void showFloatIcon(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: onStart");
        if (!isChannelSdk) {
            getBaseModule().showFloatIcon(activity);
        } else {
            channelModule.showFloatIcon(activity);
        }
    }

    @Override
    public void onPauseGame(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: onRestart");
        if (!isChannelSdk) {
            getBaseModule().onPauseGame(activity);
        } else {
            channelModule.onPauseGame(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: onResume");
        if (!isChannelSdk) {
            getBaseModule().onStart(activity);
        } else {
            channelModule.onStart(activity);
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: onPause");
        if (!isChannelSdk) {
            getBaseModule().showUserCenter(activity);
        } else {
            channelModule.showUserCenter(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: onStop");
        if (!isChannelSdk) {
            getBaseModule().onResume(activity);
        } else {
            channelModule.onResume(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("dev-test", "SdkDispatcher: onNewIntent");
        if (!isChannelSdk) {
            getBaseModule().onNewIntent(intent);
        } else {
            channelModule.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: onDestroy");
        if (!isChannelSdk) {
            getBaseModule().onDestroy(activity);
        } else {
            channelModule.onDestroy(activity);
        }
    }

    @Override
    public void initSdk(Activity appContext) {
        Log.i("dev-test", "SdkDispatcher: onBackPressed");
        if (!isChannelSdk) {
            getBaseModule().initSdk(appContext);
        } else {
            channelModule.initSdk(appContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("dev-test", "SdkDispatcher: onActivityResult");
        // 1028: 视频播放页面的请求码
        if (requestCode == 1028) {
            finishInit(null, videoCallback);
            videoShown = true;
        }
        if (!isChannelSdk) {
            getBaseModule().onActivityResult(requestCode, resultCode, data);
        } else {
            channelModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("dev-test", "SdkDispatcher: onRequestPermissionsResult");
        if (!isChannelSdk) {
            getBaseModule().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            channelModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Init entry point: the base module's exitGame gets an InitCallback wrapping the caller's
     * callback. A null callback throws before any module is loaded.
     */
    @Override
    public void exitGame(Activity activity, ICallback<Void> callback) {
        Log.i("dev-test", "SdkDispatcher: init");
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        }
        // 调用基础SDK的实例 执行初始化
        getBaseModule().exitGame(activity, new InitCallback(this, activity, callback));
    }

    @Override
    public boolean isExitSupported() {
        SdkOperations module = getBaseModule();
        if (module != null) {
            return module.isExitSupported();
        }
        // With no base module loaded, exit is reported as supported.
        return true;
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Debug mode reaches only the base module, even with a channel SDK.
        getBaseModule().setDebugMode(debug);
    }

    /**
     * Same chain shape as init, using RealNameCallback and ending in finishLogin with the base
     * module's bundle.
     */
    @Override
    public void realNameAuth(Activity activity, ICallback<Bundle> callback) {
        if (callback == null) {
            throw new RuntimeException("初始化需要传入ICallback对象");
        }

        // 调用基础SDK的实例
        getBaseModule().realNameAuth(activity, new RealNameCallback(this, activity, callback));
    }

    /**
     * The caller's callback runs before any pending action. The pending action gets a null View
     * and is cleared before it runs, so it runs only once.
     */
    public final void finishLogin(Bundle bundle, ICallback<Bundle> callback) {
        // 执行ICallback的回调
        callback.onPositive(bundle);
        // 执行等待中的操作
        if (pendingClickListener != null) {
            // Copying to a local first means an action the listener itself queues is not wiped
            // afterwards.
            View.OnClickListener listener = pendingClickListener;
            pendingClickListener = null;
            listener.onClick(null);
        }
    }

    /**
     * Plays the intro video when a video path is configured and it has not played yet; otherwise
     * init finishes now. The video branch returns at once, and onActivityResult later finishes
     * init, passing null in place of aVoid.
     */
    public final void showVideoOrFinishInit(Void aVoid, ICallback<Void> callback) {
        if (ChannelInfo.hasVideoPath(SWAppDelegate.context) && !videoShown) {
            videoCallback = callback;
            Intent intent = new Intent(activity, SWVideoActivity.class);
            activity.startActivityForResult(intent, 1028);
        } else {
            // 直接执行初始化的后续流程
            finishInit(aVoid, callback);
        }
    }

    /**
     * Same order as finishLogin: the caller's callback first, then the one pending action, cleared
     * before it runs.
     */
    public final void finishInit(Void aVoid, ICallback<Void> callback) {
        // 执行ICallback的回调
        callback.onPositive(aVoid);
        // 执行等待中的操作
        if (pendingClickListener != null) {
            View.OnClickListener listener = pendingClickListener;
            pendingClickListener = null;
            listener.onClick(null);
        }
    }

    /**
     * Overwrites any action already queued.
     */
    public void setPendingClickListener(View.OnClickListener onClickListener) {
        this.pendingClickListener = onClickListener;
    }

    /**
     * Forwards both outcomes unchanged to the wrapped callback; only base-module logins use it.
     */
    public final static class UserCallbackWrapper implements ICallback<SWUser> {

        public final ICallback<SWUser> callback;

        public UserCallbackWrapper(ICallback<SWUser> callback) {
            this.callback = callback;
        }

        @Override
        public void onPositive(SWUser t) {
            callback.onPositive(t);
        }

        @Override
        public void onNegative(Bundle bundle) {
            callback.onNegative(bundle);
        }

    }

    @Override
    public void login(Activity activity, ICallback<SWUser> callback) {
        Log.i("dev-test", "SdkDispatcher: login , isChannelSdk = " + isChannelSdk);
        if (!isChannelSdk) {
            // No plugin info in the session yet, so the login waits until init finishes and runs
            // the pending action.
            if (SessionManager.getInstance().getPluginInfo() == null) {
                setPendingClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBaseModule().login(activity, new UserCallbackWrapper(callback));
                    }
                });
            } else {
                getBaseModule().login(activity, new UserCallbackWrapper(callback));
            }
        } else {
            // initialized is set only by the two retry callbacks, so until a channel step succeeds
            // the login waits in pendingClickListener.
            if (initialized) {
                channelModule.login(activity, callback);
            } else {
                setPendingClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        channelModule.login(activity, callback);
                    }
                });
            }
        }

    }

    /**
     * Does nothing for a null activity; otherwise runs the request task on the UI thread, directly
     * if already on it.
     */
    public void showCustomerService(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new CustomerServiceTask(this, activity));
    }

    /**
     * Unlike the if/else methods, a channel build sends role data to both modules, base first.
     */
    @Override
    public void submitRoleData(Activity activity, SWRole role) {
        // 首先发送给基础SDK
        getBaseModule().submitRoleData(activity, role);
        if (isChannelSdk) {
            // 如果有接入渠道SDK, 同时发送给渠道
            channelModule.submitRoleData(activity, role);
        }
    }

    @Override
    public void pay(Activity activity, SWPay pay) {
        Log.i("dev-test", "SdkDispatcher: pay");
        // Payment always goes to channelModule; on the base platform that is the base instance
        // itself.
        channelModule.pay(activity, pay);
    }

    /**
     * initAsync and initCallbackAsync only forward and take no part in the init chain started by
     * exitGame.
     */
    @Override
    public void initAsync(Context context, ICallback<Void> callback) {
        Log.i("dev-test", "SdkDispatcher: logout");
        if (!isChannelSdk) {
            getBaseModule().initAsync(context, callback);
        } else {
            channelModule.initAsync(context, callback);
        }
    }

    @Override
    public void initCallbackAsync(Context context, ICallback<Void> callback) {
        Log.i("dev-test", "SdkDispatcher: setLogoutCallback");
        if (!isChannelSdk) {
            getBaseModule().initCallbackAsync(context, callback);
        } else {
            channelModule.initCallbackAsync(context, callback);
        }
    }

    @Override
    public boolean isLoginSupported(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: hasExitGameDialog");
        if (!isChannelSdk) {
            return getBaseModule().isLoginSupported(activity);
        } else {
            return channelModule.isLoginSupported(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: exit");
        if (!isChannelSdk) {
            getBaseModule().onPause(activity);
        } else {
            channelModule.onPause(activity);
        }
    }

    /**
     * The caller's callback reaches the module unwrapped.
     */
    @Override
    public void getUserInfo(Activity activity, ICallback<Bundle> callback) {
        Log.i("dev-test", "SdkDispatcher: getRealNameInfo");
        if (!isChannelSdk) {
            getBaseModule().getUserInfo(activity, callback);
        } else {
            channelModule.getUserInfo(activity, callback);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: openUserCenter");
        if (!isChannelSdk) {
            getBaseModule().onRestart(activity);
        } else {
            channelModule.onRestart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.i("dev-test", "SdkDispatcher: openCustomerService");
        if (!isChannelSdk) {
            getBaseModule().onStop(activity);
        } else {
            channelModule.onStop(activity);
        }
    }
}
