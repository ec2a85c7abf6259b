/*
 * Bridges the app's ad-tracking calls to the Baidu action SDK through reflection, so the class can
 * run whether or not com.baidu.mobads.action.BaiduAction is on the classpath; the checked
 * reflection exceptions are printed and swallowed. init stores the Application, configures the SDK
 * with an action set ID and secret key read from metadata, and records a description of that
 * setup. registerEvent, payEvent and flushReport forward actions to the SDK. Whichever of
 * registerEvent or flushReport runs first also posts a one-time activation report, tagged
 * "baidufeed", through ApiClient. payEvent needs both the Activity saved by startApp and the
 * Application saved by init.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.adreport.AdReportRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SWBaiDuActionSDKReflect implements AdActionSdk {
    /**
     * Set only by startApp; payEvent reads the pay weights from it, so it is null until startApp
     * has run.
     */
    private Activity activity;
    /**
     * Set only when init receives an Application; sendActivation and payEvent call
     * getApplicationContext on it, so they need such an init call first.
     */
    private Application application;
    private final String  tag = "SWBaiDuActionSDKReflect";
    /**
     * Read and written only inside the synchronized sendActivation, which keeps the activation
     * report to at most one per instance.
     */
    private boolean activationSent = false;
    /**
     * Filled in as the last step of the try block in init, so it stays empty if any earlier
     * reflective call throws; an activation report sent after that carries the empty string.
     */
    private String initDescription = "";

    @Override
    public void init(Object application) {
        // Any other argument type is silently ignored and leaves the instance unconfigured.
        if (application instanceof Application) {
            this.application = (Application) application;

            Log.i(tag, "SWBaiDuActionSDK init is called");
            try {
                String baiDuActionSetID = MetaDataUtil.getBaiduActionSetId((Application) application);
                String baiDuSecretKey = MetaDataUtil.getBaiduSecretKey((Application) application);
                Log.i(tag, "baiDuActionSetID=" + baiDuActionSetID);
                Class<?> baiduActionClass = Class.forName("com.baidu.mobads.action.BaiduAction");
                // getDeclaredMethod finds only methods declared on BaiduAction itself, and invoke
                // with a null target works only because these methods are static.
                Method setPrintLogMethod = baiduActionClass.getDeclaredMethod("setPrintLog", new Class[]{boolean.class});
                setPrintLogMethod.invoke(null, true);
                Method initMethod = baiduActionClass.getDeclaredMethod("init", new Class[]{Context.class, long.class, String.class});
                // Long.parseLong throws an unchecked NumberFormatException for a missing or
                // non-numeric set ID; none of the catch clauses handle it, so it propagates to
                // init's caller.
                initMethod.invoke(null, ((Application) application).getApplicationContext(), Long.parseLong(baiDuActionSetID), baiDuSecretKey);
                // The interval, privacy and clip settings are applied only after init returns
                // normally; a failure at any step skips all the steps after it.
                Method setActivateIntervalMethod = baiduActionClass.getDeclaredMethod("setActivateInterval", new Class[]{Context.class, int.class});
                setActivateIntervalMethod.invoke(null, (Application) application, 7);
                Method setPrivacyStatusMethod = baiduActionClass.getDeclaredMethod("setPrivacyStatus", new Class[]{int.class});
                setPrivacyStatusMethod.invoke(null,  0);
                Method enableClipMethod = baiduActionClass.getDeclaredMethod("enableClip", new Class[]{boolean.class});
                enableClipMethod.invoke(null,  false);
                initDescription = String.format(" BaiduAction.init(application,baiDuActionSetID=%s,baiDuSecretKey=%s)",baiDuActionSetID,baiDuSecretKey);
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
    }

    @Override
    public void activateApp(Activity activity) {
        Log.i(tag, "SWBaiDuActionSDK activateApp is called, but do nothing");
    }

    @Override
    public void startApp(Activity activity) {

        this.activity = activity;
        Log.i(tag, "SWBaiDuActionSDK startApp is called" );

    }

    @Override
    public void registerEvent(Activity activity) {
        // Runs before the REGISTER action, so no register report from this instance goes out
        // before the activation report.
        sendActivation();

        try {
            Log.i(tag, "SWBaiDuActionSDK registerEvent is called");
            Class<?> baiduActionClass = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method attentionEventMethod = baiduActionClass.getDeclaredMethod("logAction", new Class[]{String.class});
            attentionEventMethod.invoke(null, "REGISTER");

            String description = "BaiduAction.logAction(ActionType.REGISTER)";
            // The third argument separates the report kinds used here: "0" for activation, "1" for
            // registration and "2" for purchase. This report uses the passed Activity's context,
            // not the stored Application.
            ApiClient.sendRequest(new AdReportRequest(activity.getApplicationContext(),"baidufeed","1",description),null,false);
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

    // Reports the activation (with the init description) only once.
    private synchronized void sendActivation() {

        // Setting the flag before sending means concurrent callers produce a single request, and a
        // failed request is not retried.
        if(activationSent == false)
        {
            activationSent = true;
            ApiClient.sendRequest(
                new AdReportRequest(this.application.getApplicationContext(),"baidufeed","0",initDescription),null,false);
        }

    }

    @Override
    public void payEvent(String price) {

        Log.i(tag, "SWBaiDuActionSDK payEvent is called");
        try {
            // Only null, an empty string or exactly "0" is skipped. Decimal values such as "9.9"
            // are converted to hundredths, rounded to the nearest whole unit.
            if (TextUtils.isEmpty(price) || price.equals("0")) {
                return;
            }
            // For example, "9.9" times 100 is 990.0000000000001 in double arithmetic, which
            // Math.round turns into 990. "0.0" and negative prices pass the check above, so they
            // are sent as 0 or as a negative amount.
            long value = Math.round(Double.parseDouble(price) * 100);
            JSONObject obj = new JSONObject();
            // The amount is scaled by the weight read from the Activity stored by startApp.
            obj.put("value", value * MetaDataUtil.getBaiduPayWeights(activity));
            Class<?> baiduActionClass = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method attentionEventMethod = baiduActionClass.getDeclaredMethod("logAction", new Class[]{String.class,JSONObject.class});
            // Unlike registerEvent and flushReport, a purchase does not trigger the activation
            // report.
            attentionEventMethod.invoke(null, "PURCHASE", obj);

            String description = String.format(" BaiduAction.logAction(ActionType.PURCHASE,actionParam=%s)",obj.toString());
            ApiClient.sendRequest(new AdReportRequest(this.application.getApplicationContext(),"baidufeed","2",description),null,false);
        } catch (JSONException e) {
            e.printStackTrace();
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
    public void onResume(Activity activity) {

        Log.i(tag, "SWBaiDuActionSDK onResume is called" );
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "SWBaiDuActionSDK onPause is called, but It do nothing" );
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setUserUniqueId(String userUniqueId) {
        Log.i("xqx-test", "SWBaiDuActionSDK setUserUniqueID is called, but It do nothing");
    }

    @Override
    public void flushReport(Activity activity) {
        // Also triggers the activation report, so whichever of this and registerEvent runs first
        // sends it.
        sendActivation();

        try {
            Log.i(tag, "SWBaiDuActionSDK loginEvent is called");
            Class<?> baiduActionClass = Class.forName("com.baidu.mobads.action.BaiduAction");
            Method attentionEventMethod = baiduActionClass.getDeclaredMethod("logAction", new Class[]{String.class});
            // Forwards a LOGIN action to the SDK; unlike registerEvent, no report is posted to the
            // server afterwards.
            attentionEventMethod.invoke(null, "LOGIN");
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        try {
            Log.i("xqx-test", "SWBaiDuActionSDK onRequestPermissionsResult is called");
            Class<?> baiduActionClass = Class.forName("com.baidu.mobads.action.BaiduAction");
            // The request code and arrays are passed unchanged to the SDK's static permission
            // handler.
            Method method = baiduActionClass.getDeclaredMethod("onRequestPermissionsResult", new Class[]{int.class, String[].class,int[].class});
            method.invoke(null, requestCode, permissions, grantResults);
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
}
