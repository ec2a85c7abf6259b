package com.gism.sdk;

import android.provider.Settings;

import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.IGismEvent;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Gism SDK of the UC ad-attribution service, which is not rebuilt. It records its
 * set-up and each event it is handed, in order, where the real SDK would send them; asked for the
 * OAID it answers with an id made from the device's id.
 */
public class GismSDK {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static GismConfig config;

    public static void init(GismConfig config) {
        GismSDK.config = config;
        events.add("init " + config.appId + " " + config.appName + " " + config.channel);
    }

    public static void getOaid(onOaidGetCallback callback) {
        String androidId = Settings.Secure.getString(config.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onOaidGet(UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString());
    }

    public static void onLaunchApp() {
        events.add("onLaunchApp");
    }

    public static void onEvent(IGismEvent event) {
        events.add(String.valueOf(event));
    }

    public static void onExitApp() {
        events.add("onExitApp");
    }
}
