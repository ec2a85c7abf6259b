/*
 * Application subclass that starts the SDK when the process starts. attachBaseContext runs first:
 * it stores the base context, installs the looper crash guard, starts the Mdid SDK when one is
 * found, and queues a CPS attach callback on SdkSession. onCreate then sets up logging, the
 * database and the dispatcher, chooses an ad-action SDK from manifest metadata and either
 * initialises it at once or queues its init, and queues a CPS create callback. The static context,
 * sdkDispatcher and commonAdApi fields are read directly by other code, and SWAppDelegate copies
 * the first two.
 */
package com.alrerix.clogic.out;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.in.CrashReporter;
import com.alrerix.clogic.in.SdkDispatcher;
import com.alrerix.clogic.in.helper.marketad.AdActionSdk;
import com.alrerix.clogic.in.helper.marketad.SWBaiDuActionSDKReflect;
import com.alrerix.clogic.in.helper.marketad.SWGDTActionSDKReflect;
import com.alrerix.clogic.in.helper.marketad.SWKuaiShouActionSDKReflect;
import com.alrerix.clogic.in.helper.marketad.SWTouTiaoActionSDKReflect;
import com.alrerix.clogic.in.helper.marketad.SWUCActionSDKReflect;
import com.alrerix.clogic.in.helper.plugin.cps.CpsSdkLoader;
import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.uc.reflect2.SdkReflectHelper;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;

import org.cocos2dx.javascript.MyApplication;

public class SWApplication extends MyApplication {

    /**
     * Set in attachBaseContext to the base context, so it is available before onCreate runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @SuppressLint("StaticFieldLeak")
    public static SdkDispatcher sdkDispatcher;

    @SuppressLint("StaticFieldLeak")
    public static AdActionSdk commonAdApi;

    @Override
    public void onCreate() {
        // The parent MyApplication setup runs before any SDK setup below.
        super.onCreate();

        SdkLog.initFromContext(this);

        DatabaseManager.getInstance().init(this);

        sdkDispatcher = new SdkDispatcher(getApplicationContext());

        // The metadata name is matched against five fixed names; any other non-empty name matches
        // no branch, so commonAdApi stays unset and no init is queued.
        String adSdkClassName = MetaDataUtil.getAdSdkName(this);
        if (!TextUtils.isEmpty(adSdkClassName)) {
            if ("SWTouTiaoActionSDK".equals(adSdkClassName)) {
                commonAdApi = new SWTouTiaoActionSDKReflect();
            } else if ("SWKuaiShouActionSDK".equals(adSdkClassName)) {
                commonAdApi = new SWKuaiShouActionSDKReflect();
            } else if ("SWGDTActionSDK".equals(adSdkClassName)) {
                commonAdApi = new SWGDTActionSDKReflect();
            } else if ("SWUCActionSDK".equals(adSdkClassName)) {
                commonAdApi = new SWUCActionSDKReflect();
            } else if ("SWBaiDuActionSDK".equals(adSdkClassName)) {
                commonAdApi = new SWBaiDuActionSDKReflect();
            }

            if(commonAdApi != null) {
                // Baidu initialises at once on this thread, and the rest are handed to
                // SdkSession.setCallbackRunnable as a Runnable.
                if("SWBaiDuActionSDK".equals(adSdkClassName)) {
                    channelInit();
                } else {
                    SdkSession.getInstance().setCallbackRunnable(new Runnable() {
                        public void run() {
                            channelInit();
                        }
                    });
                }
            }
        }

        // Only whether this value is empty matters here; the CPS implementation itself comes from
        // CpsSdkLoader when the queued runnable runs.
        String impClassName = MetaDataUtil.getMetaDataValue(getApplicationContext(), "SW_CPS_SDK");
        if(!TextUtils.isEmpty(impClassName)) {
            SdkSession.getInstance().setCpsOnCreateRunnable(new Runnable() {
                public void run() {
                    cpsOnCreate();
                }
            });
        }
    }

    /**
     * Runs only when SdkSession executes the runnable queued in onCreate.
     */
    private void cpsOnCreate() {
        CpsSdkLoader.getSdkApi().onAppCreate(this);
    }

    private void channelInit() {
        Log.i("dev-test", "SWApplication channelInit");
        commonAdApi.init(this);
    }

    /**
     * Scans every running process for this pid; the name of the last match is kept, and null is
     * returned when nothing matches or any exception is thrown, such as a null process list.
     */
    public static String getProcessName(Context context) {
        SdkLog.logDebug("开始获取进程数据");
        String sCurProcessName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                SdkLog.logDebug("开始获取进程数据111111111111");
                if (appProcess.pid == pid) {
                    sCurProcessName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sCurProcessName;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Stored before the rest of setup so code run during attach can already reach the context.
        context = base;

        CrashReporter.installLooperGuard();

        // getMdidSdk is called once for the null check and again to invoke InitEntry with the base
        // context.
        if (SdkReflectHelper.getMdidSdk() != null) {
            SdkReflectHelper.getMdidSdk().InitEntry(base);
        }

        String impClassName = MetaDataUtil.getMetaDataValue(base, "SW_CPS_SDK");
        if(!TextUtils.isEmpty(impClassName)) {
            // The runnable captures base, so the CPS attach hook later gets the same context this
            // method received.
            SdkSession.getInstance().setCpsAttachBaseContextRunnable(new Runnable() {
                public void run() {
                    cpsAttachBaseContext(base);
                }
            });
        }
    }

    private void cpsAttachBaseContext(Context base) {
        CpsSdkLoader.getSdkApi().onAppAttachBaseContext(this, base);
    }

}
