package com.alrerix.clogic.out;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.alrerix.clogic.in.SdkDispatcher;

public class SWAppDelegate {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    public static SdkDispatcher sdkDispatcher;

    /**
     * Empty: nothing here assigns context or sdkDispatcher, so this method leaves both null.
     */
    public static void onCreate(Application application) {
    }
}
