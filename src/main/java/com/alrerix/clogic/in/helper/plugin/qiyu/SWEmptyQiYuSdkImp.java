/*
 * Implements SWQiyuSdk without the customer-service SDK, and SWQiYuImpLoader returns it when the
 * QiYu implementation cannot be built. Every method either does nothing or writes one info log
 * line, so callers keep working.
 */
package com.alrerix.clogic.in.helper.plugin.qiyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SWEmptyQiYuSdkImp implements SWQiyuSdk {

    private final String TAG = SWEmptyQiYuSdkImp.class.getSimpleName();

    @Override
    public void showCustomerServiceWindow(Context ctx, String totalpay) {
        Log.i(TAG, "showCustomerServiceWindow: ");
    }

    @Override
    public void toggleNotification(boolean state) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void logout(Context ctx) {
        Log.i(TAG, "logout: ");
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "init: ...");
    }

    @Override
    public void onNewIntent(Intent intent, Activity act) {
        Log.i(TAG, "onNewIntent: ");
    }

    @Override
    public String getUserId() {
        // Returns the four-letter text "null", not a null reference, so a null check on the result
        // is never true.
        return "null";
    }
}
