package com.ixvivia.template;

import android.content.Context;

import cn.uc.gamesdk.SDKHelper;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.util2.UserPrefs;

/**
 * Runs at process start, before any activity. The channel SDK is registered by class name under
 * "aligames", so renaming SWUCSdk means changing this string.
 */
public class SWUCApplication extends SWApplication {

    @Override
    public void onCreate() {
        // Both paths register the channel SDK and mark the info agreement as shown;
        // only the order differs between foreground and background start.
        if (!SDKHelper.isBackground(this)) {
            super.onCreate();
            sdkDispatcher.registerPlatform("aligames", "com.ixvivia.template.SWUCSdk");
            UserPrefs.putBoolean(getApplicationContext(), "HadShowInfoAgree", true);
            return;
        }
        super.onCreate();
        UserPrefs.putBoolean(getApplicationContext(), "HadShowInfoAgree", true);
        sdkDispatcher.registerPlatform("aligames", "com.ixvivia.template.SWUCSdk");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
