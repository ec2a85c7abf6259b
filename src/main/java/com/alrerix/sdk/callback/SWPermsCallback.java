/*
 * Single-method listener the SDK calls to signal a permissions step, with no arguments or result
 * passed.
 */
package com.alrerix.sdk.callback;

public interface SWPermsCallback {
    public void onPermissions();
}
