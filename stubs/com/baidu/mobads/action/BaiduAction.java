package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu ad-attribution SDK, which is not rebuilt. It records its set-up and each
 * action it is handed, in order, where the real SDK would send them; it takes its switches and
 * goes by none of them.
 */
public class BaiduAction {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setPrintLog(boolean print) {
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        events.add("init " + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void logAction(String type) {
        events.add(type);
    }

    public static void logAction(String type, JSONObject params) {
        events.add(type + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
