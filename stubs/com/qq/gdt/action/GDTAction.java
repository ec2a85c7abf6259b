package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GDT (Tencent) ad-attribution SDK, which is not rebuilt. It records its set-up
 * and each action it is handed, in order, where the real SDK would send them.
 */
public class GDTAction {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        events.add("init " + userActionSetId);
    }

    public static void logAction(String type) {
        events.add(type);
    }

    public static void logAction(String type, JSONObject params) {
        events.add(type + " " + params);
    }

    public static void setUserUniqueId(String id) {
        events.add("setUserUniqueId " + id);
    }
}
