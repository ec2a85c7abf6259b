package com.alrerix.uc.config;

import android.content.Context;

/**
 * Keeps the application context.
 */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    private Context context;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
