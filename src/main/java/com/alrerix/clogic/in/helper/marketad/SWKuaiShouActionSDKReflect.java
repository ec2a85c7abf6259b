/*
 * Wraps an optional TurboAgent tracking library, reached entirely through reflection, behind the
 * AdActionSdk interface, so the app still runs when those classes are absent: every reflective
 * failure is caught and only printed. The init method registers a dynamic-proxy listener that
 * stores an OAID string, then configures and starts the agent. After that, lifecycle, register and
 * pay callbacks forward to static TurboAgent methods. Once per instance, reportActivation sends an
 * activation report holding the init description and any stored OAID, and the register and pay
 * paths send their own reports after a successful call.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.uc.adreport.AdReportRequest;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.util2.MetaDataUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWKuaiShouActionSDKReflect implements AdActionSdk {
    private Application application;
    private Activity activity;
    private final String TAG = "SWKuaiShouActionSDKReflect";
    /**
     * Set only after the agent has started, so it records the exact values used; reportActivation
     * may append the OAID and sends it as the description of the "0" report.
     */
    private String initDescription = "";
    /**
     * Guards reportActivation so the activation report goes out at most once per instance.
     */
    private boolean havReport = false;
    /**
     * Written by the listener proxy whenever the agent delivers an OAID, so it may still be empty
     * when read.
     */
    private String kuaiShouOaid = "";
    /**
     * Becomes true only once TurboAgent.init has returned without a caught exception, so a failed
     * attempt can be retried later from activateApp.
     */
    private boolean haveInit = false;

    public SWKuaiShouActionSDKReflect() {
    }

    @Override
    public void init(Object obj) {
        // Any other argument type skips registration and init and only logs.
        if (obj instanceof Application) {
            application =(Application) obj;
            try {
                Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");

                //获取OAIDListener类
                final Class oaidListenerClass = Class.forName("com.kwai.monitor.log.OAIDListener");
                //调用OAIDListener的自己实现 ，并在invoke返回oaid数据
                Object proxy = Proxy.newProxyInstance(SWKuaiShouActionSDKReflect.class.getClassLoader(), new Class[]{oaidListenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // A single-argument call is taken as the OAID callback and its argument is
                        // cast to String; other calls are ignored and return null.
                        if(args.length == 1){
                            kuaiShouOaid = (String)args[0];
                            if(TextUtils.isEmpty(kuaiShouOaid)){
                                Log.i(TAG, "invoke: currentOaidValue is empty");
                            } else {
                                Log.i(TAG, "invoke: currentOaidValue = "+kuaiShouOaid);
                            }
                        }
                        return null;
                    }
                });

                //registerOAIDListener
                Method registerOAIDListener = AgentClass.getDeclaredMethod("registerOAIDListener", Context.class, oaidListenerClass);
                //调用静态方法
                registerOAIDListener.invoke(null, application.getApplicationContext(), proxy);
                // Registration happens on every init call, but the agent is configured only until
                // one init has succeeded.
                if(!haveInit){
                    initKuaiShouSdk(application.getApplicationContext(), AgentClass);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "init: call");
    }

    private void initKuaiShouSdk(Context applicationContext, Class AgentClass) {
        // The body runs under the instance lock, the same lock that reportActivation holds as a
        // synchronized method.
        synchronized(this) {
            if (applicationContext != null) {
                try {
                    // The app id, name and channel come from manifest metadata through
                    // MetaDataUtil.
                    String ksAppId = MetaDataUtil.getKsAppId(applicationContext);
                    String ksAppName = MetaDataUtil.getKsAppName(applicationContext);
                    String adId = MetaDataUtil.getAdId(applicationContext);
                    Class AgentConfigClass = Class.forName("com.kwai.monitor.log.TurboConfig");
                    Class AgentConfigBuilderClass = Class.forName("com.kwai.monitor.log.TurboConfig$TurboConfigBuilder");
                    Method create = AgentConfigBuilderClass.getDeclaredMethod("create", Context.class);
                    // create is a static factory returning a builder; each setter is then looked
                    // up on the builder's runtime class and invoked in turn.
                    Object obj = create.invoke(null, applicationContext);
                    obj.getClass().getMethod("setAppId", String.class).invoke(obj, ksAppId);
                    obj.getClass().getMethod("setAppName", String.class).invoke(obj, ksAppName);
                    obj.getClass().getMethod("setAppChannel", String.class).invoke(obj, adId);
                    // Debug mode is always switched on here.
                    obj.getClass().getMethod("setEnableDebug", boolean.class).invoke(obj, true);

                    // The built TurboConfig is the single argument to the static TurboAgent.init.
                    Object methodCall = obj.getClass().getMethod("build").invoke(obj);

                    Method init = AgentClass.getDeclaredMethod("init", AgentConfigClass);
                    init.invoke(null, methodCall);

                    // A readable copy of the call just made, with the real values filled in, later
                    // sent as report text.
                    initDescription = String.format("TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)\n" +
                            ".setAppId(ksAppId=%s)\n" +
                            ".setAppName(ksAppName=%s)\n" +
                            ".setAppChannel(okAdId=%s)\n" +
                            ".setEnableDebug(true)\n" +
                            ".build());", ksAppId, ksAppName, adId);
                    Log.i(TAG, "kuaiShouRealInit call done");
                    // Any caught exception above skips this, leaving haveInit false.
                    haveInit = true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void activateApp(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "activateApp: call ");
        // Fallback path: if init never ran or failed, the agent is started here from the
        // activity's application context, without registering the OAID listener.
        if(!haveInit) {
            //没初始化过
            try {
                Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
                initKuaiShouSdk(activity.getApplicationContext(), AgentClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startApp(Activity activity) {

        try {
            Log.i(TAG, "startApp: call");
            Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            // onAppActive takes no arguments and is invoked statically.
            Method onAppActive = AgentClass.getDeclaredMethod("onAppActive");
            onAppActive.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private synchronized void reportActivation(Activity activity) {
        if(!havReport){
            havReport = true;
            // The OAID is appended only if the listener delivered a non-empty value before this
            // first call; a later value is not sent.
            if(!TextUtils.isEmpty(kuaiShouOaid)){
                initDescription = String.format("%s, kuaiShouOaid=%s", initDescription, kuaiShouOaid);
            }
            // Tagged "0"; register uses "1" and pay uses "2".
            AdReportRequest helper = new AdReportRequest(activity.getApplicationContext(), "kuaishou", "0", initDescription);
            ApiClient.sendRequest(helper,null, false);
        }
    }

    @Override
    public void registerEvent(Activity activity) {
        // Guarantees the one-time activation report is sent before the register event.
        reportActivation(activity);
        try {
            Log.i(TAG, "registerEvent: TurboAgent.onRegister()");
            Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegister = AgentClass.getDeclaredMethod("onRegister");
            onRegister.invoke(null);

            // Reached only if onRegister returned normally, since any caught exception jumps past
            // the report.
            AdReportRequest helper = new AdReportRequest(activity.getApplicationContext(), "kuaishou", "1", "TurboAgent.onRegister();");
            ApiClient.sendRequest(helper,null, false);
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
    public void payEvent(String totalAmount) {
        try {
            Log.i(TAG, "payEvent: TurboAgent.onPay , price -> " + totalAmount);
            // Defaults to 0 for a null or empty amount; a non-integer string such as "9.99" fails
            // parseInt, is caught, and also leaves 0.
            int value = 0;
            try{
                if(!TextUtils.isEmpty(totalAmount)){
                    value = Integer.parseInt(totalAmount);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onPay = AgentClass.getDeclaredMethod("onPay", Double.TYPE);
            // onPay takes a primitive double: for "30", value is 30, becomes "30", and is passed
            // as 30.0.
            onPay.invoke(null, Double.parseDouble(String.valueOf(value)));

            // Uses the activity field stored by activateApp, since this method receives no
            // activity argument.
            AdReportRequest helper = new AdReportRequest(activity.getApplicationContext(), "kuaishou", "2", String.format("TurboAgent.onPay(value=%s);", "" + value));
            ApiClient.sendRequest(helper,null, false);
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
    public void onResume(Activity activity) {
        try {
            Log.i(TAG, "onResume: TurboAgent.onPageResume()");
            Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onPageResume = AgentClass.getDeclaredMethod("onPageResume", Activity.class);
            // The current activity is handed to the agent for page tracking; onPause mirrors this
            // with onPagePause.
            onPageResume.invoke(null, activity);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            Log.i(TAG, "onPause: TurboAgent.onPagePause()");
            Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onPagePause = AgentClass.getDeclaredMethod("onPagePause", Activity.class);
            onPagePause.invoke(null, activity);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            Class AgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            // Reverses the listener registration made in init.
            Method unRegisterOAIDListener = AgentClass.getDeclaredMethod("unRegisterOAIDListener");
            unRegisterOAIDListener.invoke(null);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserUniqueId(String userId) {
        //这里不需要
        Log.i(TAG, "setUserUniqueID: call");
    }

    @Override
    public void flushReport(Activity activity) {
        // Shares the once-only guard, so calling it after registerEvent sends nothing new.
        reportActivation(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
