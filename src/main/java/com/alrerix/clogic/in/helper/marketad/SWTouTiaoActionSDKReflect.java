/*
 * Forwards app lifecycle, registration and purchase events to the com.bytedance.applog SDK
 * entirely through reflection, so nothing here references that SDK at compile time. Each missing
 * class or method is caught and only logged. init configures and starts AppLog, registers an OAID
 * observer, then starts reportText, which activateApp and startApp extend. reportInit sends that
 * text once through ApiClient when registerEvent or flushReport first runs. registerEvent and
 * payEvent also send their own reports.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.adreport.AdReportRequest;
import com.alrerix.uc.util2.MetaDataUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWTouTiaoActionSDKReflect implements AdActionSdk {
    private final String tag = "SWTouTiaoActionSDK";
    /**
     * Starts as the context held by SWApplication and is replaced by the application context once
     * init receives an Application. reportInit and payEvent build their requests with it.
     */
    private Context context = SWApplication.context;

    private Application application;
    /**
     * Accumulates a text description of the SDK calls made so far. init sets it, activateApp and
     * startApp each append a line, and reportInit may add the OAID before sending it. It stays
     * empty if init did not complete.
     */
    private String reportText = "";

    /**
     * Written by the OAID observer proxy when the SDK passes a value and read by reportInit, so
     * the ID is included only if it arrived before the first reportInit call.
     */
    private String oaid = "";

    /**
     * Does nothing unless given an Application. The InitConfig is built from manifest metadata,
     * and AppLog is initialised with it before the OAID observer is attached. Any reflective
     * failure stops the remaining steps and is only logged, leaving reportText unchanged.
     */
    @Override
    public void init(Object object) {
        Log.i(tag, "TouTiaoActionSDKReflect init: ......");
        if ((object instanceof Application)) {
            application = (Application) object;
            if (application != null) {
                context = application.getApplicationContext();
            }
            Log.i(tag, "TouTiaoActionSDKReflect init is called");
            try {
                Class<?> initConfigClass = Class.forName("com.bytedance.applog.InitConfig");
                String adID = MetaDataUtil.getAdId(context);
                String pid = MetaDataUtil.getPlatform(context);
                // The channel joins platform and ad id with an underscore; for example, platform
                // p1 and ad id a2 give p1_a2.
                String touTiaoChannel = String.format("%s_%s", pid, adID);
                // pid is reused here to hold the app id, after the channel above was already built
                // from the platform value.
                pid = MetaDataUtil.getTouTiaoAppId(context);
                Log.i(tag, String.format("toutiao_appId = %s ，toutiao_channel = %s", pid, touTiaoChannel));

                // Constructor arguments are the app id, then the channel.
                Object initConfigObj = initConfigClass.getConstructor(String.class, String.class).newInstance(pid, touTiaoChannel);
                Method setUriConfigMethod = initConfigClass.getMethod("setUriConfig", int.class);
                // The setters below turn the IMEI, MAC and Android ID options off and the play,
                // auto-track and log options on, all before AppLog.init receives the config.
                setUriConfigMethod.invoke(initConfigObj, 0);
                Method setEnablePlayMethod = initConfigClass.getMethod("setEnablePlay", boolean.class);
                setEnablePlayMethod.invoke(initConfigObj, true);
                Method setImeiMethod = initConfigClass.getMethod("setImeiEnable", boolean.class);
                setImeiMethod.invoke(initConfigObj, false);
                Method setAutoTrackMethod = initConfigClass.getMethod("setAutoTrackEnabled", boolean.class);
                setAutoTrackMethod.invoke(initConfigObj, true);
                Method setLogEnableMethod = initConfigClass.getMethod("setLogEnable", boolean.class);
                setLogEnableMethod.invoke(initConfigObj, true);
                Method setMacEnableMethod = initConfigClass.getMethod("setMacEnable", boolean.class);
                setMacEnableMethod.invoke(initConfigObj, false);
                Method setAndroidIdEnableMethod = initConfigClass.getMethod("setAndroidIdEnabled", boolean.class);
                setAndroidIdEnableMethod.invoke(initConfigObj, false);

                Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
                // Encryption and compression are set on the static AppLog before init is invoked.
                Method setEncryptAndCompress = appLogClass.getDeclaredMethod("setEncryptAndCompress", boolean.class);
                setEncryptAndCompress.invoke(null, true);
                Method initMethod = appLogClass.getDeclaredMethod("init", Context.class, initConfigClass);
                initMethod.invoke(null, context, initConfigObj);

                // set OAID
                Class<?> callbakcHandleClazz = Class.forName("com.bytedance.applog.IOaidObserver");
                // Implements IOaidObserver through a dynamic proxy, since the interface cannot be
                // named at compile time. A call with exactly one argument reads that argument's
                // public id field as a String into oaid. Other calls are ignored, and each call
                // returns null.
                InvocationHandler handler = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        if (args.length != 1) {
                            return null;
                        }
                        Object currentOaidValue = (Object) args[0];
                        currentOaidValue.getClass()
                                .getField("id")
                                .setAccessible(true);
                        oaid = (String) currentOaidValue.getClass()
                                .getField("id")
                                .get(currentOaidValue);
                        if (TextUtils.isEmpty(oaid)) {
                            Log.i(tag, "invoke: currentOaidValue is empty");
                        } else {
                            Log.i(tag, "invoke: currentOaidValue = " + oaid);
                        }
                        return null;
                    }
                };
                Object callbakcHandle = Proxy.newProxyInstance(
                        SWTouTiaoActionSDKReflect.class.getClassLoader(),
                        new Class[]{callbakcHandleClazz},
                        handler
                );
                Method setOaidObserverMethod = appLogClass.getDeclaredMethod("setOaidObserver", callbakcHandleClazz);
                // setOaidObserver is invoked on a new AppLog instance created with its no-argument
                // constructor, unlike the other AppLog calls, which are static.
                Object obj = appLogClass.newInstance();
                setOaidObserverMethod.invoke(obj, callbakcHandle);
                // Reached only if every reflective step above succeeded; this becomes the first
                // entry in reportText.
                reportText = String.format("AppLog.init(context, config=InitConfig(appId=%s, channel=%s));", pid, touTiaoChannel);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.i(tag, "TouTiaoActionSDKReflect there is no com.bytedance.applog.InitConfig exist");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an active_app event through AppLog.onEventV3 and appends the matching line to
     * reportText; the Activity argument is unused.
     */
    @Override
    public void activateApp(Activity act) {
        try {
            Log.i(tag, "TouTiaoActionSDKReflect activateApp is called");
            Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
            Method onEventV3Method = appLogClass.getDeclaredMethod("onEventV3", String.class);
            onEventV3Method.invoke(null, "active_app");
            reportText = String.format("%s\nAppLog.onEventV3(\"active_app\");", reportText);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as activateApp, but with the startApp event name.
     */
    @Override
    public void startApp(Activity act) {

        try {
            Log.i(tag, "TouTiaoActionSDKReflect startApp is called");
            Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
            Method onEventV3Method = appLogClass.getDeclaredMethod("onEventV3", String.class);
            onEventV3Method.invoke(null, "startApp");
            reportText = String.format("%s\nAppLog.onEventV3(\"startApp\");", reportText);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the pending init report first, then fires the SDK register event and reports it
     * with code 1. The Activity must be non-null because its application context builds the
     * request.
     */
    @Override
    public void registerEvent(Activity act) {
        reportInit();


        try {
            Log.i(tag, "TouTiaoActionSDKReflect registerEvent is called");
            Class<?> gameReportHelperClass = Class.forName("com.bytedance.applog.game.GameReportHelper");
            Method onEventV3Method = gameReportHelperClass.getDeclaredMethod("onEventRegister", String.class, boolean.class);
            onEventV3Method.invoke(null, "examplegame", true);
            String extensions = "GameReportHelper.onEventRegister(\"examplegame\", true)";
            ApiClient.sendRequest(new AdReportRequest(act.getApplicationContext(), "jrtt", "1", extensions), null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards reportInit so the init report is sent at most once per instance.
     */
    private boolean initReported = false;

    // Sends the collected init report once, with the OAID appended when known.
    private synchronized void reportInit() {
        // The flag is tested and set under the lock, so concurrent registerEvent and flushReport
        // calls send only one report.
        if (!initReported) {
            initReported = true;
            if (!TextUtils.isEmpty(oaid)) {
                // For example, reportText X with oaid abc becomes "X, ttOaid=abc".
                reportText = String.format("%s, ttOaid=%s", reportText, oaid);
            }
            ApiClient.sendRequest(new AdReportRequest(context, "jrtt", "0", reportText), null, false);
        }
    }

    /**
     * Reports a purchase to GameReportHelper and to ApiClient with code 2. The price must be a
     * whole-number string: 30 gives 30, while empty, null or 1.5 give 0 because parsing is skipped
     * or its exception is caught.
     */
    @Override
    public void payEvent(String price) {
        try {
            Log.i(tag, "TouTiaoActionSDKReflect payEvent is called");
            int orderNum = 0;
            try {
                orderNum = !TextUtils.isEmpty(price) ? Integer.parseInt(price) : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Class<?> gameReportHelperClass = Class.forName("com.bytedance.applog.game.GameReportHelper");
            Method onEventV3Method = gameReportHelperClass.getDeclaredMethod("onEventPurchase", String.class, String.class,
                    String.class, int.class, String.class, String.class, boolean.class, int.class);
            // Only the final int carries the parsed amount. The other arguments are fixed to empty
            // strings, the int 1, the string ¥ and true for every purchase.
            onEventV3Method.invoke(null, "", "",
                    "", 1, "", "¥", true, orderNum);
            String extensions = String.format("GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, value=%s);", orderNum);
            ApiClient.sendRequest(new AdReportRequest(context, "jrtt", "2", extensions), null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the Activity as the Context argument of the static AppLog.onResume; onPause mirrors
     * this with AppLog.onPause.
     */
    @Override
    public void onResume(Activity act) {
        try {
            Log.i(tag, "onResume is called");
            Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
            Method onResumeMethod = appLogClass.getDeclaredMethod("onResume", Context.class);
            onResumeMethod.invoke(null, act);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity act) {
        try {
            Log.i(tag, "onPause is called");
            Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
            Method onPauseMethod = appLogClass.getDeclaredMethod("onPause", Context.class);
            onPauseMethod.invoke(null, act);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity act) {
        // toutiao do nothing here
    }

    /**
     * Passes the id to AppLog.setUserUniqueID unchanged; it is not recorded for the reports.
     */
    @Override
    public void setUserUniqueId(String uniqueId) {
        try {
            Log.i(tag, "setUserUniqueID is called");
            Class<?> appLogClass = Class.forName("com.bytedance.applog.AppLog");
            Method setUserUniqueIDMethod = appLogClass.getDeclaredMethod("setUserUniqueID", String.class);
            setUserUniqueIDMethod.invoke(null, uniqueId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets callers send the init report without a register event; a later registerEvent then skips
     * it.
     */
    @Override
    public void flushReport(Activity act) {
        reportInit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
