/*
 * Reports granted and denied permissions, each with an all-flag.
 */
package com.alrerix.uc.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> accepted, boolean isAllGranted);

    void onDenied(List<String> denied, boolean isAllDenied);
}
