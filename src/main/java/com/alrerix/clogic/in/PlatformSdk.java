/*
 * Defines the contract a platform adapter implements: initialization, login, logout, payment with
 * SWPay, role reporting, user center, customer service, real-name info, H5 init and exit handling.
 * It also covers forwarding of the host Activity's lifecycle, intent, result, permission and
 * back-press events. Asynchronous results return through ICallback typed as Void, SWUser or
 * Bundle.
 */
package com.alrerix.clogic.in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;

public interface PlatformSdk {
    void init(final Activity activity, ICallback<Void> listener);

    void login(final Activity activity, final ICallback<SWUser> listener);

    void logout(final Context context, final ICallback<Void> listener);

    void pay(final Activity activity, final SWPay SWPay);

    void openUserCenter(final Activity activity);

    void openCustomerService(final Activity activity);

    boolean hasExitGameDialog(final Activity activity);

    void exit(final Activity activity);

    void setNeedRequirePermission(boolean needRequire);

    /**
     * Reads back the flag stored by setNeedRequirePermission.
     */
    boolean needRequirePermission();

    /**
     * Registers a logout listener separately from the one-time listener passed to logout.
     */
    void setLogoutCallback(final Context context, ICallback<Void> logoutListener);

    void h5Init(Activity activity, ICallback<Bundle> h5InitListener);

    void getRealNameInfo(Activity activity, ICallback<Bundle> realNameInfoCallback);

    //-----------------------------以下为生命周期----------------------------

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void sendRole(Activity activity, SWRole SWRole);


    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    /**
     * Receives the host Activity's result codes unchanged, so implementations can match their own
     * request codes.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    void onBackPressed(Activity activity);

}
