package com.alrerix.clogic.out;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.alrerix.clogic.in.SdkDispatcher;
import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.uc.util2.SdkLog;

public class SWAppDelegate {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    public static SdkDispatcher sdkDispatcher;

    /**
     * For a host Application that is not an SWApplication, this does SWApplication's start (context,
     * log, database, dispatcher); either way both classes then hold the same context and dispatcher.
     */
    public static void onCreate(Application application) {
        if (!(application instanceof SWApplication)) {
            SWApplication.context = application;
            SdkLog.initFromContext(application);
            DatabaseManager.getInstance().init(application);
            SWApplication.sdkDispatcher = new SdkDispatcher(application.getApplicationContext());
        }
        context = SWApplication.context;
        sdkDispatcher = SWApplication.sdkDispatcher;
    }
}
