package com.cy.cpssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.cpssdk.bean.CyCpsSdkGameLogBean;
import com.cy.cpssdk.bean.CyCpsSdkPayLogBean;
import com.cy.cpssdk.bean.HttpResBean;
import com.cy.cpssdk.utils.CyCpsSdkCallbackListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CY CPS SDK, a CPS attribution service that is not rebuilt. It records what it
 * is handed, in order, where the real SDK would send it, and answers each log through its
 * listener: refused (code 1) before appCreate has set it up or without the player's open id, as
 * its server would, else accepted (code 0).
 */
public class CyCpsSdk {
    public static final List<String> logs = new CopyOnWriteArrayList<>();
    private static Context context;

    public static void appCreate(Context context) {
        CyCpsSdk.context = context;
        logs.add("appCreate");
    }

    public static void activityCreate(Activity activity) {
        logs.add("activityCreate");
    }

    public static void onStart(Activity activity) {
        logs.add("onStart");
    }

    public static void onRestart(Activity activity) {
        logs.add("onRestart");
    }

    public static void onResume(Activity activity) {
        logs.add("onResume");
    }

    public static void onPause(Activity activity) {
        logs.add("onPause");
    }

    public static void onStop(Activity activity) {
        logs.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        logs.add("onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        logs.add("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        logs.add("onActivityResult " + requestCode);
    }

    public static void loginLog(String openId, CyCpsSdkCallbackListener listener) {
        answer("loginLog " + openId, openId, listener);
    }

    public static void gameLog(CyCpsSdkGameLogBean bean, CyCpsSdkCallbackListener listener) {
        answer("gameLog " + bean, bean.getOpenId(), listener);
    }

    public static void payLog(CyCpsSdkPayLogBean bean, CyCpsSdkCallbackListener listener) {
        answer("payLog " + bean, bean.getOpenId(), listener);
    }

    public static void orderLog(CyCpsSdkPayLogBean bean, CyCpsSdkCallbackListener listener) {
        answer("orderLog " + bean, bean.getOpenId(), listener);
    }

    private static void answer(String log, String openId, CyCpsSdkCallbackListener listener) {
        logs.add(log);
        if (context == null) {
            listener.onResult(new HttpResBean(1, "SDK not initialized"));
        } else if (openId == null || openId.isEmpty()) {
            listener.onResult(new HttpResBean(1, "openId is empty"));
        } else {
            listener.onResult(new HttpResBean(0, "ok"));
        }
    }
}
