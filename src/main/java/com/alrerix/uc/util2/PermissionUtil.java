/*
 * Wraps Android runtime permission requests in static state: one pending single-permission
 * callback, one multi-permission callback and a list of outstanding multi request codes. Callbacks
 * fire only if the host Activity forwards its onRequestPermissionsResult here. initPermissions
 * drives a startup chain. On older devices without READ_PHONE_STATE it shows
 * DevicePermissionDialog, whose listener requests that permission. A grant leads on to
 * requestStorageThenRun, and a denial stores a UserPrefs flag; each grant or denial ends by
 * running the caller's runnable. The stored flags stop later starts from asking again.
 */
package com.alrerix.uc.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alrerix.uc.dialog2.DevicePermissionDialog;
import com.alrerix.uc.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc: 权限相关
 */
public class PermissionUtil {

    private static final String logTag = "PermissionsUtil";
    /**
     * Every single request shares this code; onRequestPermissionsResult tells single and multi
     * results apart only through pendingRequestCodes.
     */
    private static int permissionRequestCode = 10;

    // 权限回调
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    // 权限回调适配器
    public static abstract class PermissionCallbackAdapter implements PermissionCallback {
        @Override public void onGranted() {}
        @Override public void onDenied() {}
    }

    // 单个权限回调
    private static PermissionCallback permissionCallback = null;
    // 批量权限回调
    public interface MultiPermissionCallback {
        void onGranted(int requestCode);
        void onDenied(int requestCode);
    }
    /**
     * Replaced on each requestMultiPermissions call and never cleared, so it serves every pending
     * multi code.
     */
    private static MultiPermissionCallback multiPermissionCallback = null;
    // RequestCode 列表
    private static List<Integer> pendingRequestCodes = null;

    /**
     * 处理回调结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("xqx-test", "PermissionUtil onRequestPermissionsResult: ....requestCode = " + requestCode);
        // Only the first grant result is read. A pending multi request code goes to the multi
        // callback. An empty grantResults counts as denied. Each result is delivered once.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Integer.valueOf selects List.remove(Object) rather than remove by index; it returns
        // false for an unknown code, which then goes to the single callback. A multi request using
        // code 10 is matched here first.
        if (pendingRequestCodes != null && pendingRequestCodes.remove(Integer.valueOf(requestCode))) {
            MultiPermissionCallback multiCallback = multiPermissionCallback;
            if (multiCallback != null) {
                if (granted) {
                    multiCallback.onGranted(requestCode);
                } else {
                    multiCallback.onDenied(requestCode);
                }
            }
            return;
        }
        if (permissionCallback != null) {
            PermissionCallback callback = permissionCallback;
            // Cleared before the callback runs, because requestPermissionIfNeeded's onDenied can
            // start a new single request that stores a fresh callback; clearing afterwards would
            // erase it.
            permissionCallback = null;
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        } else {
            Log.i(logTag, "PermissionUtil onRequestPermissionsResult: mOnPermissionCallback == null");
        }
    }

    /**
     * @desc: 请求单个权限
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback onPermissionCallback) {
        Log.i("xqx-test", "PermissionUtil onRequestPermissionsResult: requestPermission");
        // Only one single request can be outstanding: calling again before the result arrives
        // replaces the stored callback, and the earlier caller is then never called back.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestCode);
        //记录回调
        permissionCallback = onPermissionCallback;
    }

    /**
     * @desc: 请求多个权限
     */
    public static void requestMultiPermissions(Activity activity,
                                               Map<Integer, String> requestPermissions,
                                               MultiPermissionCallback onMultiPermissionCallback) {
        // A null activity or a null or empty map is ignored without any callback.
        if (activity == null || requestPermissions == null || requestPermissions.isEmpty()) {
            return;
        }
        Set<Map.Entry<Integer, String>> entries = requestPermissions.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
        // 初始化
        if (pendingRequestCodes == null) {
            pendingRequestCodes = new ArrayList<>();
        }
        // 只请求第一个权限
        if (iterator.hasNext()) {
            // Which entry comes first depends on the map's iteration order, for example insertion
            // order for a LinkedHashMap; the other entries are not requested by this call.
            Map.Entry<Integer, String> next = iterator.next();
            Integer key = next.getKey();
            // 记录RequestCode
            pendingRequestCodes.add(key);
            String value = next.getValue();
            // Each map key serves as the platform request code, so keys should differ from code
            // 10, which single requests use.
            ActivityCompat.requestPermissions(activity, new String[]{value}, key);
        }
        //记录回调
        multiPermissionCallback = onMultiPermissionCallback;
    }

    /**
     * 需要时展示权限说明弹框，否则直接回调拒绝
     */
    public static void requestPermissionWithRationale(
            Activity activity,
            String usageMessage,
            String permission,
            PermissionCallback onPermissionCallback) {

        // Invalid input returns silently, so the callback never fires.
        if (activity == null
                || TextUtils.isEmpty(permission)
                || TextUtils.isEmpty(usageMessage) || onPermissionCallback == null) {
            return;
        }

        // 提前判断是否需要展示rationale
        boolean showUI = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        // shouldShowRequestPermissionRationale is false both before any request and after a
        // permanent denial; in either case denial is reported straight away, without a dialog.
        if (showUI) { // 需要提示用户
            new ConfirmDialog(activity, usageMessage, "获取", false,
                    new ConfirmDialog.ActionListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming calls requestPermission again, which replaces any stored
                            // single callback with this one.
                            requestPermission(activity, permission, onPermissionCallback);
                        }

                        @Override
                        public void onCancel(View view) {
                            onPermissionCallback.onDenied();
                        }
                    }).show();
        } else {
            // 无需展示说明，视为拒绝
            onPermissionCallback.onDenied();
        }
    }

    /**
     * Opens this app's page in system settings, built from a package URI; NEW_TASK lets the
     * activity start in its own task, and any failure to start it is only printed.
     */
    private static void openAppSettings(Activity context) {
        try{
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 是否需要运行时权限
    public static boolean needsRuntimePermission(Activity activity) {
        // A null activity counts as not needing runtime permissions, so initPermissions runs its
        // runnable at once. Otherwise both the device API and targetSdkVersion must be 23 or
        // higher: target 22 on an API 30 device gives false.
        if (activity == null) {
            return false;
        }
        // 6.0以下或 6.0 以上targetSdkVersion小于23 为非运行时权限手机
        return !(
                        activity.getApplicationInfo().targetSdkVersion < 23 ||
                        Build.VERSION.SDK_INT < 23);
    }

    // targetSdkVersion是否大于等于29
    public static boolean isTargetSdkAtLeastQ(Activity activity) {
        if (activity == null) {
            return false;
        }
        // 29 is the API level of Android 10; this tests the app's target, not the device.
        return activity.getApplicationInfo().targetSdkVersion >= 29;
    }

    // Android 10
    public static boolean isAndroid10OrAbove(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Tests the device's version; the activity is used only for the null check.
        return Build.VERSION.SDK_INT >= 29;
    }

    // Android 10
    public static boolean isRunningOnAndroid10(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Gives the same result as isAndroid10OrAbove: true on API 29 and every later level.
        return Build.VERSION.SDK_INT >= 29;
    }

    // 权限判断
    public static boolean hasPermission(Activity activity, String permission) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // checkSelfPermission returns only granted or denied, so anything other than denied means
        // granted.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Check application's permission.
     *
     * @param context    context
     * @param permission permission
     * @return true if the permission is granted, false otherwise.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        // Unlike hasPermission this accepts any Context and logs the outcome through SdkLog.
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == result) {
            SdkLog.logDebug(permission + "is denied");
        } else if (result == PackageManager.PERMISSION_GRANTED) {
            SdkLog.logDebug(permission + "is granted");
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        // Checks WRITE_EXTERNAL_STORAGE only.
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 对需要权限的的操作，先判断一遍，如果没有则申请弹框询问是否开启权限
     */
    public static void requestPermissionIfNeeded(
            Activity activity,
            String permission,
            String rejectRemindText,
            PermissionCallback callback) {

        // Invalid input returns without any callback.
        if (activity == null
                || callback == null
                || TextUtils.isEmpty(permission)
                || TextUtils.isEmpty(rejectRemindText)) {
            return;
        }
        boolean needToRequestPermission = PermissionUtil.needsRuntimePermission(activity);
        // 6.0以下,非运行时权限手机
        if (!needToRequestPermission) {
            // When no runtime permission is needed, success is reported without asking.
            callback.onGranted();
            return;
        }

        boolean checkSelfPermission = PermissionUtil.hasPermission(activity, permission);
        if (checkSelfPermission) {
            //权限已经有了
            callback.onGranted();
            return;
        }

        // 申请权限，并监听回调
        PermissionUtil.requestPermission(activity, permission, new PermissionCallback() {
            @Override
            public void onGranted() {//申请权限成功
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied() {//申请权限失败
                // After a denial the rationale path decides what happens. If the system would show
                // a rationale, a ConfirmDialog with rejectRemindText offers a second request;
                // otherwise the caller gets onDenied. A second denial reaches the inner callback's
                // onDenied, not this one, so the dialog is offered at most once per call.
                PermissionUtil.requestPermissionWithRationale(activity, rejectRemindText, permission, new PermissionCallback() {
                    @Override
                    public void onGranted() {//是否开启权限成功
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        //申请权限失败，并点击取消按钮
                        callback.onDenied();
                    }
                });
            }
        });
    }

    /**
     * 初始化逻辑
     */
    public static void initPermissions(final Activity activity, final Runnable runnable) {
        Log.i("xqx-test", "PermissionUtil init ...");

        // Each early exit below runs the runnable directly, before initPermissions returns.
        if (!needsRuntimePermission(activity)) {
            //没有运行时权限，直接执行
            runnable.run();
            return;
        }
        Log.i("xqx-test", "PermissionUtil isNeedToRequestPermission ...");

        //判断手机版本是否为Android 10及以上
        boolean isPhoneVersionAboveTen = isAndroid10OrAbove(activity);
        // On Android 10 and above no phone-state or storage prompt is made at startup.
        if (isPhoneVersionAboveTen) {
            Log.i("xqx-test", "PermissionUtil isPhoneVersionAboveTen ...");
            runnable.run();
            return;
        }
        Log.i("xqx-test", "PermissionUtil isPhoneVersionAboveTen else ...");

        //判断是否有读取手机信息权限，或imei关闭状态
        boolean hadPhoneStatePermission = hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // PhoneStateCallback sets this flag after a denial; once it is set, the dialog is skipped
        // on every later start.
        boolean imeiDisableSwitch = UserPrefs.isImeiDisabled(activity);

        Log.i("xqx-test", "init: hadPhoneStatePermission = " + hadPhoneStatePermission);
        Log.i("xqx-test", "init: imeiDisableSwitch = " + imeiDisableSwitch);

        if (hadPhoneStatePermission || imeiDisableSwitch) {
            //有权限或imei已关闭，直接执行
            Log.i("xqx-test", "5.0版本，不申请存储权限了，注册之后会询问是否授权");
            runnable.run();
            return;
        }
        Log.i("xqx-test", "需要展示提示");

        // The dialog text comes whole from SW_INFO_TEXT through getMetaDataValue; the built-in
        // text below is used only when that value is absent.
        String okInfoText = MetaDataUtil.getMetaDataValue(activity, "SW_INFO_TEXT");
        if (TextUtils.isEmpty(okInfoText)) {
            okInfoText = "为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝则会影响部分功能:\n"
                    + "通话\n"
                    + "识别设备并保证游戏正常运行\n"
                    + "设备\n"
                    + "识别设备并保证游戏正常运行\n"
                    + "存储\n"
                    + "保存图片并体验游戏分享等功能";
        }

        // From here the runnable runs only after the listener's request completes;
        // PhoneStateDialogListener passes the activity and runnable on to PhoneStateCallback.
        new DevicePermissionDialog(activity, okInfoText,
                new PhoneStateDialogListener(activity, runnable)
        ).show();

    }


    /**
     * 没有存储权限且未关闭存储权限申请时先申请存储权限，之后执行runnable
     */
    static void requestStorageThenRun(Activity activity, final Runnable runnable) {
        boolean hadWritePermission = PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean storageDisableSwitch = UserPrefs.isStorageDisabled(activity);
        // Called after a phone-state grant. The request is skipped when storage is already granted
        // or an earlier denial was recorded.
        if (hadWritePermission || storageDisableSwitch) {
            //有权限或已关闭存储权限申请，直接执行
            runnable.run();
            return;
        }
        requestStoragePermission(activity, runnable);
    }

    /**
     * 申请存储权限，无论结果如何都继续执行runnable
     */
    private static void requestStoragePermission(final Activity activity, final Runnable runnable) {
        Log.i("xqx-test", "请求存储权限...");
        // Uses the single-request slot, so it replaces any other pending single callback.
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.i("xqx-test", "请求存储权限...onPermissionGranted");
                        runnable.run();
                    }

                    @Override
                    public void onDenied() {
                        Log.i("xqx-test", "请求存储权限...onPermissionDenied");
                        // The disable flag is written after the runnable has run; later
                        // requestStorageThenRun calls then skip the request.
                        runnable.run();
                        //记录存储权限被拒绝，之后不再申请
                        UserPrefs.setStorageDisabled(activity, true);
                    }
                });
    }


}
