package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AppLog SDK of the TouTiao (Ocean Engine) ad-attribution service, which is not
 * rebuilt. It records its set-up and each event it is handed, in order, where the real SDK would
 * send them; its OAID observer gets an id made from the device's id.
 */
public class AppLog {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static Context context;

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        AppLog.context = context;
        events.add("init " + config.appId + " " + config.channel);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        observer.onOaidLoaded(new IOaidObserver.Oaid(UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString()));
    }

    public static void onEventV3(String event) {
        events.add(event);
    }

    public static void onResume(Context context) {
        events.add("onResume");
    }

    public static void onPause(Context context) {
        events.add("onPause");
    }

    public static void setUserUniqueID(String id) {
        events.add("setUserUniqueID " + id);
    }
}
