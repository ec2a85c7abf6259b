/*
 * Bridges the app's ad-tracking calls to the GDT action SDK (com.qq.gdt.action.GDTAction) through
 * reflection; the checked reflection exceptions are printed and swallowed, so the app can run
 * without the SDK. init stores the Context, initialises the SDK with an action set ID and secret
 * key from metadata, and records a description of that call. startApp, registerEvent, payEvent and
 * setUserUniqueId forward actions or the user ID to the SDK. registerEvent and flushReport post a
 * one-time activation report tagged "tencent" through ApiClient, and registerEvent and payEvent
 * also post their own reports. sendActivation and payEvent read the stored Context, so init must
 * run before them.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;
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

public class SWGDTActionSDKReflect implements AdActionSdk {
    /**
     * Set by init; sendActivation and payEvent call getApplicationContext on it, so both need a
     * prior init that received a Context.
     */
    private Context context;
    /**
     * Stored by startApp, but no method here reads it.
     */
    private Activity activity;
    private final String tag = "SWGDTActionSDKReflect";
    private boolean activationSent = false;
    /**
     * Filled in only after the SDK init call returns without throwing; otherwise the activation
     * report carries the empty string.
     */
    private String initDescription = "";

    @Override
    public void init(Object context) {
        // Any Context is accepted here, not only an Application as in the Baidu bridge; any other
        // type is ignored.
        if (context instanceof Context) {
            this.context = (Context) context;

            Log.i(tag, "SWGDTActionSDK init is called");
            try {
                String gdtUserActionSetID = MetaDataUtil.getGdtActionSetId((Context) context);
                String gdtAppSecretKey = MetaDataUtil.getGdtSecretKey((Context) context);
                Log.i(tag, "gdtUserActionSetID=" + gdtUserActionSetID);

                Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
                Method initMethod = gdtActionClass.getDeclaredMethod("init", new Class[]{Context.class, String.class, String.class});
                // The set ID is passed as a string with no numeric parsing, and the SDK receives
                // the application context rather than the given Context, which may be an Activity.
                initMethod.invoke(null, ((Context) context).getApplicationContext(), gdtUserActionSetID, gdtAppSecretKey);

                initDescription = String.format(" GDTAction.init(context,gdtUserActionSetID=%s,gdtAppSecretKey=%s)",gdtUserActionSetID,gdtAppSecretKey);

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
    }

    @Override
    public void activateApp(Activity activity) {
        Log.i(tag, "SWGDTActionSDK activateApp is called, but do nothing");
    }

    @Override
    public void startApp(Activity activity) {

        this.activity = activity;
        try {
            Log.i(tag, "SWGDTActionSDK startApp is called");

            Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
            Method loginMethod = gdtActionClass.getDeclaredMethod("logAction", new Class[]{String.class});
            // START_APP is logged on every startApp call, with no once-only guard like the one
            // used for activation.
            loginMethod.invoke(null, "START_APP");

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
    public void registerEvent(Activity activity) {
        // Runs first, so no register report from this instance precedes the activation report.
        sendActivation();
        try {
            Log.i(tag, "SWGDTActionSDK registerEvent is called");
            Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
            Method loginMethod = gdtActionClass.getDeclaredMethod("logAction", new Class[]{String.class});
            loginMethod.invoke(null, "REGISTER");

            String description = "GDTAction.logAction(ActionType.REGISTER)";
            // Code "1" marks registration, alongside "0" for activation and "2" for purchase. This
            // report uses the passed Activity's context.
            ApiClient.sendRequest(new AdReportRequest(activity.getApplicationContext(), "tencent", "1",description), null, false);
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
        // The flag is set before the request is sent, so concurrent callers send only one request
        // and a failed request is not retried.
        if(activationSent == false)
        {
            activationSent = true;
            ApiClient.sendRequest(
                new AdReportRequest(this.context.getApplicationContext(),"tencent","0",this.initDescription),null,false);
        }
    }

    @Override
    public void payEvent(String price) {
        Log.i(tag, "SWGDTActionSDK payEvent is called");
        try {
            // Only null, an empty string or exactly "0" is skipped. Decimal strings are accepted;
            // non-numeric strings throw NumberFormatException, which is not caught here.
            if (TextUtils.isEmpty(price) || price.equals("0")) {
                return;
            }
            // "0.0" and negative prices pass the check above and are sent as 0 or as a negative
            // amount.
            long value = Math.round(Double.parseDouble(price) * 100);
            JSONObject payObj = new JSONObject();
            // The price is converted to hundredths. For example, "12" becomes 1200 and "12.5"
            // becomes 1250.
            payObj.put("value", value);
            Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
            Method payMethod = gdtActionClass.getDeclaredMethod("logAction", new Class[]{String.class, JSONObject.class});
            // No pay weight is applied here, unlike the Baidu bridge, and a purchase does not
            // trigger the activation report.
            payMethod.invoke(null, "PURCHASE", payObj);

            String description = String.format(" GDTAction.logAction(ActionType.PURCHASE,actionParam=%s)",payObj.toString());
            // Reads the Context stored by init, so init must have run.
            ApiClient.sendRequest(new AdReportRequest(this.context.getApplicationContext(), "tencent", "2",description), null, false);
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

        Log.i(tag, "SWGDTActionSDK onResume is called");
    }

    @Override
    public void onPause(Activity activity) {

        Log.i(tag, "SWGDTActionSDK onPause is called, but It do nothing");
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setUserUniqueId(String userUniqueId) {
        try {
            Log.i("xqx-test", "SWGDTActionSDK setUserUniqueID is called, but It do nothing");
            Class<?> gdtActionClass = Class.forName("com.qq.gdt.action.GDTAction");
            Method setUserUniqueIdMethod = gdtActionClass.getDeclaredMethod("setUserUniqueId", new Class[]{String.class});
            // The ID is forwarded to the SDK's static setUserUniqueId as given, even though the
            // log message says the call does nothing.
            setUserUniqueIdMethod.invoke(null, userUniqueId);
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
    public void flushReport(Activity activity) {
        // Only the one-time activation report is sent; no action is forwarded to the SDK.
        sendActivation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are not forwarded to this SDK.
        return;
    }
}
