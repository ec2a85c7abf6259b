/*
 * Handles the READ_PHONE_STATE result in the startup chain. It reads the activity and runnable
 * from the dialog listener. A grant moves on to the storage step; a denial records the
 * IMEI-disabled flag and runs the runnable.
 */
package com.alrerix.uc.util2;

class PhoneStateCallback implements PermissionUtil.PermissionCallback {
    final PhoneStateDialogListener outer;

    PhoneStateCallback(PhoneStateDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public void onGranted() {
        PermissionUtil.requestStorageThenRun(outer.activity, outer.runnable);
    }

    @Override
    public void onDenied() {
        //记录读取手机信息权限被拒绝，之后不再申请
        UserPrefs.setImeiDisabled(outer.activity, true);
        outer.runnable.run();
    }
}
