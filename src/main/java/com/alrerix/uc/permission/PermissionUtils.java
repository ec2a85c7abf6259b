package com.alrerix.uc.permission;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks behind PermissionBuilder: the activity behind a context, the manifest and the grants.
 */
final class PermissionUtils {

    private PermissionUtils() {
    }

    /** The FragmentActivity a context is or wraps, or null. */
    static FragmentActivity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A debuggable build checks the manifest and the target version before each request. */
    static boolean checkDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static void validatePermissions(List<String> permissions) {
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("A requested permission is empty");
            }
        }
    }

    static void checkManifest(Context context, List<String> permissions) {
        List<String> manifest = getManifestPermissions(context);
        if (manifest.isEmpty()) {
            throw new MissingPermissionException();
        }
        for (String permission : permissions) {
            if (!manifest.contains(permission)) {
                throw new MissingPermissionException(permission);
            }
        }
    }

    /** Runtime permissions are asked for only by apps that target Android 6.0 or later. */
    static void checkPermissionRules(Context context, List<String> permissions) {
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            throw new IllegalStateException("targetSdkVersion must be " + Build.VERSION_CODES.M
                    + " or above to request " + permissions);
        }
    }

    static boolean isGranted(Context context, List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static List<String> getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return toList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return new ArrayList<>();
    }

    /** A list that callers may add to. */
    static List<String> toList(String... permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }
}
