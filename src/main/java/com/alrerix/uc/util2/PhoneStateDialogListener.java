/*
 * Holds the activity and runnable from initPermissions. When the device-permission dialog reports
 * a click, it requests READ_PHONE_STATE with a PhoneStateCallback, which reads these two fields to
 * finish the chain.
 */
package com.alrerix.uc.util2;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.alrerix.uc.dialog2.DevicePermissionDialog;

final class PhoneStateDialogListener extends DevicePermissionDialog.DeviceActionListener {
    final Activity activity;
    final Runnable runnable;

    PhoneStateDialogListener(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        PermissionUtil.requestPermission(activity
                , Manifest.permission.READ_PHONE_STATE
                , new PhoneStateCallback(this));
    }
}
