/*
 * Detects a notch through a system feature string from the package manager. When the feature is
 * present, the status bar is treated as visible in natural rotation, and a fixed 80 px is used for
 * both the status bar height and the notch size; otherwise each method defers to the base class.
 * Edges: none in natural rotation, left plus 80 at 90 degrees, right minus 80 at 270.
 */
package com.alrerix.uc.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;
import android.view.WindowManager;

public class OppoNotchHelper extends CutoutHelper {
    public OppoNotchHelper(Activity act) {
        super(act);
    }

    /**
     * check whether the device has notch
     *
     * @return true if device has notch
     */
    boolean hasNotchFeature() {
        PackageManager pm = activity.getPackageManager();
        // The feature is queried again on every call rather than cached.
        boolean state = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return state;
    }

    @Override
    protected boolean isStatusBarVisible() {
        int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Forced visible only in natural rotation; in landscape the fullscreen flag is read as
        // usual.
        if (angle == Surface.ROTATION_0 && hasNotchFeature()) {
            return true;
        }
        return super.isStatusBarVisible();
    }

    @Override
    protected int getStatusBarHeight() {
        if (hasNotchFeature()) {
            return 80;
        }
        return super.getStatusBarHeight();
    }

    @Override
    public int[] getNotchEdges() {
        int dWindowEdge[] = {0, 0, 0, 0};
        if (hasNotchFeature()) {
            int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int notchHeight = 80;
            // Example: at ROTATION_90 a frame width of 2200 becomes 2200-80=2120 in
            // getVisibleRect; ROTATION_270's -80 right edge reduces it by the same amount, and
            // ROTATION_180 keeps zeros.
            switch (angle) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    dWindowEdge[0] = notchHeight;
                    break;
                case Surface.ROTATION_270:
                    dWindowEdge[1] = -notchHeight;
                    break;
            }
        }
        return dWindowEdge;
    }
}
