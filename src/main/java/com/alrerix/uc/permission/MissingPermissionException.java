/*
 * Unchecked error for permissions missing from the manifest, optionally naming one.
 */
package com.alrerix.uc.permission;

final class MissingPermissionException extends RuntimeException {
    MissingPermissionException() {
        super("No permissions are registered in the manifest file");
    }

    MissingPermissionException(String permission) {
        super(permission + ": Permissions are not registered in the manifest file");
    }
}
