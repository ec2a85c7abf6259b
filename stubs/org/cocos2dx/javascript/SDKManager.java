package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos game's SDKManager (the engine side, not rebuilt here). The bridge
 * SW_SDK answers every call through {@link #CallBack}; where the engine would hand the event to
 * the game's script, this records it and prints it.
 */
public class SDKManager {
    public static Activity activity;
    public static int andriodSdkVersion = Build.VERSION.SDK_INT;

    /** Each event as {event, json, error}, in the order they arrived. */
    public static final List<String[]> events = new ArrayList<>();

    public static void CallBack(String event, String json, String error) {
        events.add(new String[]{event, json, error});
        System.out.println("SDKManager.CallBack: " + event + " " + json + " " + error);
    }
}
