package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the KuaiShou ad-attribution SDK (TurboAgent), which is not rebuilt. It records its
 * set-up and each event it is handed, in order, where the real SDK would send them; its OAID
 * listener gets an id made from the device's id.
 */
public class TurboAgent {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static OAIDListener oaidListener;

    public static void registerOAIDListener(Context context, OAIDListener listener) {
        oaidListener = listener;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnOAIDValid(UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString());
    }

    public static void unRegisterOAIDListener() {
        oaidListener = null;
    }

    public static void init(TurboConfig config) {
        events.add("init " + config.appId + " " + config.appName + " " + config.channel);
    }

    public static void onAppActive() {
        events.add("onAppActive");
    }

    public static void onRegister() {
        events.add("onRegister");
    }

    public static void onPay(double amount) {
        events.add("onPay " + amount);
    }

    public static void onPageResume(Activity activity) {
        events.add("onPageResume");
    }

    public static void onPagePause(Activity activity) {
        events.add("onPagePause");
    }
}
