/*
 * Runs the runtime permission flow for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE: a
 * DevicePermissionDialog explains each request, confirming it calls
 * ActivityCompat.requestPermissions, and the answer comes back through handlePermissionResult to
 * one static callback. requestPhoneStateThenRun is the entry point; a granted phone-state request
 * leads on to the storage rationale, and each branch ends by running the caller's onDone. Denials
 * are saved through PrefsHelper as IMEI-disabled or storage-disabled, and those flags stop later
 * system requests. Only one request can be pending, since each requestPermission call replaces the
 * shared callback.
 */
package com.alrerix.package_.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alrerix.package_.agreement.DevicePermissionDialog;

/**
 * 权限请求工具类，封装 Android 6.0+ 动态权限申请流程
 * 包含：权限检测、弹窗提示、系统权限请求、回调处理
 */
public class PermissionHelper {

    /** 权限请求码 */
    public static int requestCode = 0x0a;

    /** 当前权限回调 */
    public static PermissionCallback callback;

    /**
     * 权限回调接口
     */
    public interface PermissionCallback {
        /** 权限已授予 */
        void onPermissionGranted();

        /** 权限被拒绝 */
        void onPermissionDenied();
    }

    /**
     * 显示说明弹窗后请求存储权限
     */
    public static void requestStoragePermissionIfNeeded(Activity activity, Runnable onDone) {
        // Always shows the storage rationale dialog first, even when storage access is already
        // granted; the grant check happens only when the user confirms.
        showStorageRationale(activity, onDone);
    }

    /**
     * 请求存储权限
     */
    public static void requestStorageAccess(Activity activity, Runnable onDone) {
        // Goes straight to the system request with no explanatory dialog.
        requestStoragePermission(activity, onDone);
    }

    // ==================== 核心实现 ====================

    /**
     * 处理系统权限请求结果回调
     */
    public static void handlePermissionResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        Log.i("xqx-test", "PermissionUtil onRequestPermissionsResult: ....requestCode = " + requestCode);

        // The requestCode argument is not compared, so any result forwarded here goes to the last
        // callback set by requestPermission. Only the first entry of grantResults is read; an
        // empty array, which Android delivers when a request is interrupted, calls neither method,
        // so the flow does not continue.
        if (callback != null) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied();
                }
            }
        } else {
            Log.i("PermissionsUtil", "PermissionUtil onRequestPermissionsResult: " + "mOnPermissionCallback == null");
        }
    }

    /**
     * 发起系统权限请求
     */
    public static void requestPermission(Activity context, String permission, PermissionCallback onPermissionCallback) {
        Log.i("xqx-test", "PermissionUtil onRequestPermissionsResult: " + "requestPermission");
        ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);

        // Storing the callback after sending the request works because the answer arrives later
        // through handlePermissionResult, not during this call.
        callback = onPermissionCallback;
    }

    /**
     * 判断是否需要动态申请权限
     * 需满足：targetSdkVersion >= 23 且 SDK_INT >= 23
     */
    public static boolean isNeedToRequestPermission(Activity context) {
        // Both the target SDK and the device API must be at least 23; a null activity returns
        // false, which makes requestPhoneStateThenRun run onDone straight away.
        if (context != null
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        return false;
    }

    /**
     * 判断当前手机版本是否为 Android 10+
     */
    public static boolean isPhoneVersionAboveTen(Activity context) {
        // True on API 29 and above, so Android 10 itself counts; the activity is only checked for
        // null.
        if (context != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        return false;
    }

    /**
     * 检查权限是否已授予（静默检查，不弹窗）
     */
    public static boolean hasPermission(Activity context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        // Any result other than PERMISSION_DENIED counts as granted.
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_DENIED) {
            return true;
        }

        return false;
    }

    /**
     * 检查权限并打印日志
     */
    public static boolean checkAndLogPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        final int res = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == res) {
            Logger.logDebug(permission + "is denied");
        } else if (res == PackageManager.PERMISSION_GRANTED) {
            Logger.logDebug(permission + "is granted");
        }

        // Unlike hasPermission, only an exact PERMISSION_GRANTED returns true.
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查存储权限是否已授予
     */
    public static boolean isStoragePermissionGranted(Context context) {
        return checkAndLogPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求 READ_PHONE_STATE 权限，通过后请求存储权限
     * 流程：检测权限 → 弹窗说明 → 系统请求 → 通过后请求存储权限
     */
    public static void requestPhoneStateThenRun(Activity activity, Runnable onDone) {
        Log.i("xqx-test", "PermissionUtil init ...");

        // 1. 不需要动态权限 → 直接执行后续操作
        if (!isNeedToRequestPermission(activity)) {
            onDone.run();
            return;
        }

        Log.i("xqx-test", "PermissionUtil isNeedToRequestPermission ...");

        // 2. Android 10+ 无需申请 READ_PHONE_STATE → 直接执行后续操作
        if (isPhoneVersionAboveTen(activity)) {
            Log.i("xqx-test", "PermissionUtil isPhoneVersionAboveTen ...");
            onDone.run();
            return;
        }

        Log.i("xqx-test", "PermissionUtil isPhoneVersionAboveTen else ...");

        boolean granted = hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // The IMEI-disabled flag is set when the user denies this permission, so after one denial
        // the dialog is not shown again.
        boolean disabled = PrefsHelper.isImeiDisabled(activity);

        // 3. 权限未授予 → 弹窗提示说明用途 → 发起系统请求
        if (!granted && !disabled) {
            // Only this branch leads on to storage: if phone state is already granted or disabled,
            // onDone runs at once, e.g. on API 28 with phone state granted no storage dialog
            // appears from here.
            new DevicePermissionDialog(activity,
                    "读取手机设备权限，用于保障您的账号安全，提高您的账号安全，防止账号被恶意篡改盗号，以避免给您造成不必要的损失",
                    new PhoneStateRationale(activity, onDone)).show();
        } else {
            onDone.run();
        }
    }

    /**
     * 显示存储权限的申请说明弹窗
     */
    public static void showStorageRationale(Activity activity, Runnable onDone) {
        new DevicePermissionDialog(activity,
                "读取手机存储权限，用于存储您的设备信息在手机上，提高服务安全性、防止恶意程序及反作弊",
                new DevicePermissionDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        boolean granted = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        boolean disabled = PrefsHelper.isStorageDisabled(activity);
                        // Confirming when storage is already granted, or after an earlier denial
                        // saved by requestStoragePermission, runs onDone without asking the system
                        // again.
                        if (!granted && !disabled){
                            requestStorageAccess(activity, onDone);
                            return;
                        }
                        onDone.run();
                    }
                }).show();
    }

    /**
     * 发起存储权限系统请求
     * 授予后执行 onDone，拒绝后也执行 onDone 并标记存储权限已禁用
     */
    public static void requestStoragePermission(Activity activity, Runnable onDone) {
        Log.i("xqx-test", "请求存储权限...");
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.i("xqx-test", "请求存储权限...onPermissionGranted");
                onDone.run();
            }

            @Override
            public void onPermissionDenied() {
                Log.i("xqx-test", "请求存储权限...onPermissionDenied");
                // A denial still continues the caller's flow; onDone runs before the disabled flag
                // is saved, so anything onDone checks synchronously still sees the old flag.
                onDone.run();

                PrefsHelper.setStorageDisabled(activity, true);
            }
        });
    }

    /**
     * READ_PHONE_STATE 权限的用户确认回调
     * 确认后发起系统权限请求，通过后继续请求存储权限
     */
    public static final class PhoneStateRationale extends DevicePermissionDialog.ConfirmListener {

        /**
         * Holds the activity and continuation so that PhoneStateCallback, built when the user
         * confirms, can pass them on to the storage step.
         */
        private final Activity activity;
        private final Runnable onDone;

        public PhoneStateRationale(Activity activity, Runnable onDone) {
            this.activity = activity;
            this.onDone = onDone;
        }

        @Override
        public void onConfirm(View view) {
            // Confirming only sends the system request; the answer reaches PhoneStateCallback
            // through handlePermissionResult.
            requestPermission(this.activity, Manifest.permission.READ_PHONE_STATE, new PhoneStateCallback(this));
        }

        /**
         * 读取手机信息权限回调
         * 通过后请求存储权限，拒绝后禁用 IMEI 并执行 onDone
         */
        public static class PhoneStateCallback implements PermissionCallback {

            private final PhoneStateRationale rationale;

            public PhoneStateCallback(PhoneStateRationale rationale) {
                this.rationale = rationale;
            }

            /**
             * A grant opens the storage rationale dialog, which runs onDone itself, so onDone runs
             * once at the end of the chain rather than here.
             */
            @Override
            public void onPermissionGranted() {
                // 电话权限通过后，继续请求存储权限
                requestStoragePermissionIfNeeded(this.rationale.activity, this.rationale.onDone);
            }

            @Override
            public void onPermissionDenied() {
                // 权限拒绝，禁用 IMEI 并继续执行
                PrefsHelper.setImeiDisabled(this.rationale.activity, true);
                // IMEI is marked disabled before continuing, so a later requestPhoneStateThenRun
                // skips the dialog; storage is not requested on this path.
                this.rationale.onDone.run();
            }
        }

    }

}
