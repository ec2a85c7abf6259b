package com.alrerix.uc.stat;

import com.alrerix.uc.config.AppConfig;
import com.alrerix.uc.support.Logger;

public final class StatReporter {

    /**
     * Logs the event of the given type with its detail.
     */
    public static void report(AppConfig config, String type, String event, String detail) {
        Logger.logEvent(type, event + ": " + detail);
    }
}
