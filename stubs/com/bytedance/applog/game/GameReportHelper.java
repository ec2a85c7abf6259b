package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * Stand-in for the AppLog SDK's game events: they are recorded with AppLog's events.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.events.add("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.events.add("purchase " + amount + " " + currency);
    }
}
