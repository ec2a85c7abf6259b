/*
 * Fluent helper for Android runtime permissions. with(...) wraps a FragmentActivity, the add
 * methods collect permission names, and request checks them and either reports an immediate grant
 * or hands a copy to PermissionRequest. The static methods check grants through PermissionUtils
 * and open settings or request screens built by PermissionIntentFactory, started for result with
 * REQUEST_CODE so the caller can match the result. A debug flag shared by the whole process, set
 * explicitly or detected on the first request, turns on the manifest and rule checks.
 */
package com.alrerix.uc.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求工具
 *
 */
public final class PermissionBuilder {
    /*启动特殊权限设置的请求码*/
    public static final int REQUEST_CODE = 1024;

    /**
     * May be null, for example from a detached fragment; request then returns without doing
     * anything.
     */
    private FragmentActivity activity;
    /**
     * Created by the first add call; permissionList adopts the caller's list itself, so later
     * additions write into that list.
     */
    private List<String> permissions;

    /**
     * Boxed so that null means undecided; request fills it once, and every later builder shares
     * the value.
     */
    private static Boolean debugMode;//调试模式,作用告诉我们AndroidManifest里面是否有我们定义的权限。
    public static PermissionBuilder with(FragmentActivity activity) {
        return new PermissionBuilder(activity);
    }

    public static PermissionBuilder with(Context context) {
        return with(PermissionUtils.getActivity(context));
    }

    /**
     * A fragment that is not attached gives a null activity, which request ignores.
     */
    public static PermissionBuilder with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    /**
     * 设置调试模式。
     * 调试模式下将进行清单文件的注册检测。
     *
     * @param debugMode 调试模式
     */
    public static void setDebug(boolean debugMode) {
        // Overrides auto-detection only when called before the first request, because request
        // detects the flag only while it is still null.
        PermissionBuilder.debugMode = debugMode;
    }

    private PermissionBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 添加权限
     */
    public PermissionBuilder permissions(String... permissions) {
        // Each call appends, so duplicate names are kept as given.
        if (this.permissions == null) {
            this.permissions = PermissionUtils.toList(permissions);
        } else {
            this.permissions.addAll(PermissionUtils.toList(permissions));
        }
        return this;
    }

    /**
     * 添加权限
     */
    public PermissionBuilder permissionGroups(String[]... permissions) {
        if (this.permissions == null) {
            // The list is pre-sized to the total of all groups; for example, groups of 2 and 3
            // names give a capacity of 5.
            int length = 0;
            for (String[] perm : permissions) {
                length += perm.length;
            }
            this.permissions = new ArrayList<String>(length);
            for (String[] perm : permissions) {
                this.permissions.addAll(PermissionUtils.toList(perm));
            }
        } else {
            for (String[] perm : permissions) {
                this.permissions.addAll(PermissionUtils.toList(perm));
            }
        }
        return this;
    }
    /**
     * 添加权限
     */
    public PermissionBuilder permissionList(List<String> permissions) {
        if (this.permissions == null) {
            this.permissions = permissions;
        } else {
            this.permissions.addAll(permissions);
        }
        return this;
    }

    /**
     * 发起权限请求
     *
     * @param callback 返回回调接口
     */
    public void request(PermissionCallback callback) {
        // A missing, finishing or, on API 17 and later, destroyed activity makes the request a
        // silent no-op, and the callback is never invoked.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        // An empty list throws only after the activity checks have passed.
        if (permissions == null || permissions.isEmpty()) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        if (debugMode == null) {
            debugMode = PermissionUtils.checkDebugMode(activity);
        }
        //检查请求的权限组是否合法
        PermissionUtils.validatePermissions(permissions);
        if (debugMode) {
            //检查请求的权限是否在清单文件中注册
            PermissionUtils.checkManifest(activity, permissions);
            //检查请求的权限和版本号在 Android 6.0 的适配问题
            PermissionUtils.checkPermissionRules(activity, permissions);
        }
        //无需重复请求已授予的权限
        if (PermissionUtils.isGranted(activity, permissions)) {
            // When every permission is already granted, the callback gets the builder's list and
            // true, and no dialog is shown; a null callback is allowed.
            if (callback != null) {
                callback.onGranted(permissions, true);
            }
            return;
        }
        //开始请求权限
        PermissionRequest.startRequest(activity, new ArrayList<>(permissions), callback);
    }

    /**
     * 判断一个或多个权限是否全部授予了
     *
     * @param context 上下文
     * @return 已被授予权限返回true，否则返回false
     * @link 不填，检查AndroidManifest文件中权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Null or empty varargs means checking every permission declared in the manifest.
        if (permissions == null || permissions.length == 0) {
            return hasPermissions(context, PermissionUtils.getManifestPermissions(context));
        }
        return hasPermissions(context, PermissionUtils.toList(permissions));
    }

    /**
     * 判断权限集合的权限是否全部授予了
     *
     * @param context 上下文
     * @return true 表示已授予，否则 false
     */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        return PermissionUtils.isGranted(context, permissions);
    }

    /**
     * 权限检测
     *
     * @param context 上下文
     * @return 已被授予权限返回true，否则返回false
     */
    public static boolean hasPermissionGroups(Context context, String[]... permissions) {
        // Flattens all groups into one list, so the result is true only if every listed permission
        // is granted.
        List<String> allPermissions = new ArrayList<>();
        for (String[] per : permissions) {
            allPermissions.addAll(PermissionUtils.toList(per));
        }
        return PermissionUtils.isGranted(context, allPermissions);
    }

    /**
     * 启动到应用详情界面
     *
     */
    public static void openAppSettings(Context context) {
        // With an activity, the settings screen starts for result; otherwise it starts from the
        // plain context with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs, and no
        // result comes back.
        Activity activity = PermissionUtils.getActivity(context);
        if (activity != null) {
            startPermissionActivity(activity);
            return;
        }
        Intent intent = PermissionIntentFactory.create(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动到应用详情界面
     *
     */
    public static void startPermissionActivity(Activity activity) {
        activity.startActivityForResult(PermissionIntentFactory.create(activity), REQUEST_CODE);
    }

    /**
     * 启动到应用详情界面
     *
     */
    public static void startPermissionActivity(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // For a detached fragment, nothing is started.
        if (activity == null) {
            return;
        }
        fragment.startActivityForResult(PermissionIntentFactory.create(activity), REQUEST_CODE);
    }

    /**
     * 启动到权限申请界面
     *
     */
    public static void startPermissionRequest(Context context, String... permissions) {
        startPermissionRequest(context, PermissionUtils.toList(permissions));
    }

    /**
     * 启动到权限申请界面
     *
     */
    public static void startPermissionRequest(Context context, List<String> permissions) {
        // Same split as openAppSettings: an activity gets a result, while any other context starts
        // a new task and gets no result.
        Activity activity = PermissionUtils.getActivity(context);
        if (activity != null) {
            startPermissionRequest(activity, permissions);
            return;
        }
        Intent intent = PermissionIntentFactory.create(context, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动到权限申请界面
     *
     */
    public static void startPermissionRequest(Activity activity, String... permissions) {
        startPermissionRequest(activity, PermissionUtils.toList(permissions));
    }

    /**
     * 启动到权限申请界面
     *
     */
    public static void startPermissionRequest(Activity activity, List<String> permissions) {
        // The result arrives in the activity's onActivityResult with REQUEST_CODE.
        activity.startActivityForResult(PermissionIntentFactory.create(activity, permissions), REQUEST_CODE);
    }

    /**
     * 启动到权限申请界面
     *
     */
    public static void startPermissionRequest(Fragment fragment, String... permissions) {
        startPermissionRequest(fragment, PermissionUtils.toList(permissions));
    }

    /**
     * 启动到权限申请界面
     *
     */
    public static void startPermissionRequest(Fragment fragment, List<String> permissions) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        fragment.startActivityForResult(PermissionIntentFactory.create(activity, permissions), REQUEST_CODE);
    }
}
