/*
 * Computes cutout insets for devices that report a particular system feature through the package
 * manager. They get a fixed 80-pixel padding in either landscape rotation and nothing when upright
 * or at 180 degrees.
 */
package com.alrerix.package_.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class OppoNotchStrategy extends NotchStrategy {

    public OppoNotchStrategy(Activity activity) {
        super(activity);
    }

    /**
     * 是否存在异形屏
     */
    public boolean hasCutoutFeature() {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 横屏时刘海一侧的额外内边距（像素）
     */
    static final int EXTRA_PADDING = 80;

    /**
     * When upright with the feature present, the bar always counts as shown; otherwise the
     * fullscreen flag decides.
     */
    @Override
    public boolean isStatusBarShown() {
        int rotation = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
        if (rotation == Surface.ROTATION_0 && hasCutoutFeature()) {
            return true;
        } else {
            return super.isStatusBarShown();
        }
    }

    /**
     * Both landscape cases shrink the safe width by 80. getSafeRect subtracts slot 0 but adds slot
     * 1, which is why slot 1 holds the negative value.
     */
    @Override
    public int[] getCutoutInsets() {
        int[] insets = new int[]{0, 0, 0, 0};
        if (hasCutoutFeature()) {
            int rotation = ((WindowManager) activity .getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    insets[0] = EXTRA_PADDING;
                    break;
                case Surface.ROTATION_270:
                    insets[1] = -EXTRA_PADDING;
                    break;
            }
        }
        return insets;
    }
}
