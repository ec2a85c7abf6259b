/*
 * Drives the com.gism.sdk SDK through reflection for launch, registration, purchase and exit, and
 * sends registration, purchase and init descriptions to ApiClient as AdReportRequests tagged uc.
 * init builds a GismConfig from manifest metadata, starts the SDK, requests the OAID through a
 * proxy callback and stores a description in reportText. activateApp appends to that text, and
 * reportInit sends it once when registerEvent or flushReport first runs. reportInit, registerEvent
 * and payEvent read application, so init must have received an Application before them.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.adreport.AdReportRequest;
import com.alrerix.uc.util2.MetaDataUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWUCActionSDKReflect implements AdActionSdk {
    private final String tag = "SWUCActionSDKReflect";

    private Application application;
    /**
     * Holds the text of the init call once init succeeds, with a line appended by each
     * activateApp. It stays empty if any reflective step in init failed.
     */
    private String reportText = "";
    /**
     * Set by reportInit so the init report is sent at most once per instance.
     */
    private boolean initReported = false;
    /**
     * Filled by the getOaid callback; only a value present when reportInit first runs is included
     * in the report.
     */
    private String oaid = "";

    /**
     * Acts only on an Application. The metadata is read before the try, so those lookups run even
     * when the SDK is absent. The builder is called as appID, appName, appChannel, then build,
     * before GismSDK.init.
     */
    @Override
    public void init(Object object) {
        Log.i(tag, "init: call");
        if ((object instanceof Application)) {
            application = (Application) object;
            String appId = MetaDataUtil.getUcAdAppId(application.getApplicationContext());
            String appName = MetaDataUtil.getUcAdAppName(application.getApplicationContext());
            String channel = MetaDataUtil.getAdId(application.getApplicationContext());
            try {
                Class<?> gismConfigClazz = Class.forName("com.gism.sdk.GismConfig");
                Method newBuilderMethod = gismConfigClazz.getDeclaredMethod("newBuilder", Application.class);
                Object builderObj = newBuilderMethod.invoke(null, application);

                // Builder methods are looked up on the runtime class of the object newBuilder
                // returned, and their return values are ignored, so each setter must modify that
                // same builder.
                Method builderAppIDMethod = builderObj.getClass().getDeclaredMethod("appID", String.class);
                builderAppIDMethod.invoke(builderObj, appId);
                Method builderAppNameMethod = builderObj.getClass().getDeclaredMethod("appName", String.class);
                builderAppNameMethod.invoke(builderObj, appName);
                Method builderChannelMethod = builderObj.getClass().getDeclaredMethod("appChannel", String.class);
                builderChannelMethod.invoke(builderObj, channel);

                Method builderBuildMethod = builderObj.getClass().getDeclaredMethod("build");
                Object gismConfigObj = builderBuildMethod.invoke(builderObj);

                Class<?> gismSDKClass = Class.forName("com.gism.sdk.GismSDK");
                Method initMethod = gismSDKClass.getDeclaredMethod("init", gismConfigClazz);
                initMethod.invoke(null, gismConfigObj);

                // The callback interface is implemented by a proxy. A call with one argument
                // stores it as the OAID String; other calls are ignored.
                Class<?> callbackHandlerClazz = Class.forName("com.gism.sdk.callback.onOaidGetCallback");
                InvocationHandler handler = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (args.length != 1) {
                            return null;
                        }
                        oaid = (String) args[0];
                        if (TextUtils.isEmpty(oaid)) {
                            Log.i(tag, "invoke: currentOaidValue is empty");
                        } else {
                            Log.i(tag, "invoke: currentOaidValue = " + oaid);
                        }
                        return null;
                    }
                };
                Object callbackHandler = Proxy.newProxyInstance(SWUCActionSDKReflect.class.getClassLoader(), new Class[]{callbackHandlerClazz}, handler);
                Method oaidMethod = gismSDKClass.getDeclaredMethod("getOaid", callbackHandlerClazz);
                // getOaid receives the proxy, and oaid stays empty until the SDK invokes it.
                oaidMethod.invoke(null, callbackHandler);

                // The metadata values appear labelled; for example, appId 1, appName demo and
                // channel a2 give
                // appID(ucAdAppId=1).appName(ucAdAppName=demo).appChannel(okAdId=a2).
                reportText = String.format("GismSDK.init(GismConfig.newBuilder(application).appID(ucAdAppId=%s).appName(ucAdAppName=%s).appChannel(okAdId=%s).build());",
                        appId, appName, channel);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // A missing class or method at any step skips the rest, including the OAID request
                // and reportText.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls GismSDK.onLaunchApp and appends its line to reportText. Nothing is sent here, so the
     * line reaches the server only if this runs before the first reportInit.
     */
    @Override
    public void activateApp(Activity act) {
        try {
            Log.i(tag, "activateApp: call");
            Class<?> gismSDKClass = Class.forName("com.gism.sdk.GismSDK");
            Method onLaunchAppMethod = gismSDKClass.getDeclaredMethod("onLaunchApp");
            onLaunchAppMethod.invoke(null);
            reportText = String.format("%s\nGismSDK.onLaunchApp();", reportText);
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

    // Sends the collected init report once, with the OAID appended when known.
    private synchronized void reportInit() {
        // Tested and set under the lock, so concurrent registerEvent and flushReport calls send
        // one report. application must already be set because its context builds the request.
        if (!initReported) {
            initReported = true;
            if (!TextUtils.isEmpty(oaid)) {
                // For example, text X with oaid abc becomes "X, ucOaid=abc".
                reportText = String.format("%s, ucOaid=%s", reportText, oaid);
            }

            ApiClient.sendRequest(new AdReportRequest(application.getApplicationContext(), "uc", "0", reportText), null, false);
        }
    }

    /**
     * Only logs; the Gism SDK gets no call here.
     */
    @Override
    public void startApp(Activity act) {
        Log.i(tag, "startApp: call");
    }

    /**
     * Sends the pending init report, then builds a register event with success true and type
     * register. It passes that event to GismSDK.onEvent and reports it with code 1.
     */
    @Override
    public void registerEvent(Activity act) {
        reportInit();
        try {
            Log.i(tag, "registerEvent:GismSDK onEvent onRegisterEvent ");
            Class<?> gismSDKClass = Class.forName("com.gism.sdk.GismSDK");
            Class<?> gismEventBuilder = Class.forName("com.gism.sdk.GismEventBuilder");
            Method onRegisterEventMethod = gismEventBuilder.getDeclaredMethod("onRegisterEvent");
            Object registerEventObj = onRegisterEventMethod.invoke(null);

            // The builder methods are fetched with getMethod on the returned object's class, so
            // they must be public there.
            Method isRegisterSuccessMethod = registerEventObj.getClass().getMethod("isRegisterSuccess", boolean.class);
            isRegisterSuccessMethod.invoke(registerEventObj, true);
            Method registerTypeMethod = registerEventObj.getClass().getMethod("registerType", String.class);
            registerTypeMethod.invoke(registerEventObj, "register");
            Method buildMethod = registerEventObj.getClass().getMethod("build");
            Object registerGismEventObj = buildMethod.invoke(registerEventObj);
            Class<?> igismEventClass = Class.forName("com.gism.sdk.event.IGismEvent");
            Method onEventMethod = gismSDKClass.getDeclaredMethod("onEvent", igismEventClass);
            onEventMethod.invoke(null, registerGismEventObj);

            String extensions = "GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(\"register\").build());";
            ApiClient.sendRequest(new AdReportRequest(application.getApplicationContext(), "uc", "1", extensions), null, false);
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
     * Parses price as an int: 30 becomes payAmount 30.0, while empty, null or non-integer text
     * such as 1.5 becomes 0. The channel name is the ad id from metadata. The event goes to
     * GismSDK.onEvent and is reported with code 2.
     */
    @Override
    public void payEvent(String price) {
        try {
            Log.i(tag, "payEvent: GismSDK onEvent onPayEvent , price -> " + price);
            int orderNum = 0;
            try {
                orderNum = !TextUtils.isEmpty(price) ? Integer.parseInt(price) : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channelName = MetaDataUtil.getAdId(application);
            Class<?> gismSDKClass = Class.forName("com.gism.sdk.GismSDK");

            Class<?> igismEventClass = Class.forName("com.gism.sdk.event.IGismEvent");

            Class<?> gismEventBuilder = Class.forName("com.gism.sdk.GismEventBuilder");
            Method onPayEventMethod = gismEventBuilder.getDeclaredMethod("onPayEvent");
            Object payEventObj = onPayEventMethod.invoke(null);

            Method isPaySuccessMethod = payEventObj.getClass().getMethod("isPaySuccess", boolean.class);
            isPaySuccessMethod.invoke(payEventObj, true);
            Method payAmountMethod = payEventObj.getClass().getMethod("payAmount", float.class);
            // The int passes through its String form to become the float that payAmount takes; for
            // example, 30 becomes 30.0f.
            payAmountMethod.invoke(payEventObj, Float.parseFloat(String.valueOf(orderNum)));
            Method payChannelNameMethod = payEventObj.getClass().getMethod("payChannelName", String.class);
            payChannelNameMethod.invoke(payEventObj, channelName);

            Method buildMethod = payEventObj.getClass().getMethod("build");
            Object payGismEventObj = buildMethod.invoke(payEventObj);
            Method onEventMethod = gismSDKClass.getDeclaredMethod("onEvent", igismEventClass);
            onEventMethod.invoke(null, payGismEventObj);

            String extensions = String.format("GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(value=%s).payChannelName(okAdId=%s).build());",
                    orderNum, channelName);
            ApiClient.sendRequest(new AdReportRequest(application.getApplicationContext(), "uc", "2", extensions), null, false);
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
     * Only logs; onPause does the same.
     */
    @Override
    public void onResume(Activity act) {
        Log.i(tag, "onResume: call");
    }

    @Override
    public void onPause(Activity act) {
        Log.i(tag, "onPause: call");
    }

    /**
     * Calls GismSDK.onExitApp; the Activity argument is unused.
     */
    @Override
    public void onDestroy(Activity act) {
        try {
            Class<?> gismSDKClass = Class.forName("com.gism.sdk.GismSDK");
            Method onExitAppMethod = gismSDKClass.getDeclaredMethod("onExitApp");
            onExitAppMethod.invoke(null);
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
     * Only logs; the id is not forwarded to the Gism SDK.
     */
    @Override
    public void setUserUniqueId(String uniqueId) {
        Log.i(tag, "setUserUniqueID: call");
    }

    /**
     * Sends the init report if registerEvent has not already done so.
     */
    @Override
    public void flushReport(Activity act) {
        reportInit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
