package com.alrerix.uc.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Settings screens where the user grants what a dialog can't: the app's details page, or the
 * page of a single special permission.
 */
final class PermissionIntentFactory {

    private PermissionIntentFactory() {
    }

    static Intent create(Context context) {
        return intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, context);
    }

    static Intent create(Context context, List<String> permissions) {
        if (permissions.size() == 1) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions.get(0))) {
                return intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, context);
            }
            if (Manifest.permission.WRITE_SETTINGS.equals(permissions.get(0))) {
                return intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, context);
            }
        }
        return create(context);
    }

    private static Intent intent(String action, Context context) {
        return new Intent(action, Uri.fromParts("package", context.getPackageName(), null));
    }
}
