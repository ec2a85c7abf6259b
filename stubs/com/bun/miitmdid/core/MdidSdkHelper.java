package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA device-identifier SDK (1.0.25), a device service that is not rebuilt. It
 * answers at once through the listener with ids it makes from the device's id and, for the
 * developer and app ids, the package name; then it returns the code that says the answer came.
 */
public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;

    public int InitSdk(final Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id("oaid" + androidId);
            }

            @Override
            public String getVAID() {
                return id("vaid" + androidId + context.getPackageName());
            }

            @Override
            public String getAAID() {
                return id("aaid" + context.getPackageName());
            }
        });
        return INIT_INFO_RESULT_OK;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
