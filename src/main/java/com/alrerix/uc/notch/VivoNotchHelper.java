/*
 * Asks a vendor feature class, loaded by name, whether FEATURE_NOTCH_SUPPORT is supported. If so,
 * the status bar is treated as visible in natural rotation, its height is reported as 32 dp, and
 * the notch depth is 27 dp, both converted with dpToPx. Edges: left at 90 degrees, negative right
 * at 270, and none otherwise. A failed lookup means no notch, and every method falls back to the
 * base behaviour.
 */
package com.alrerix.uc.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class VivoNotchHelper extends CutoutHelper {
    public static final int FEATURE_CUTOUT = 0x00000008;
    /**
     * Flag value passed to isFeatureSupport by isFeatureSupported.
     */
    public static final int FEATURE_NOTCH_SUPPORT = 0x00000020;

    public VivoNotchHelper(Activity act) {
        super(act);
    }

    /**
     * check whether the device has notch
     *
     * @return true if device has notch
     */
    boolean isFeatureSupported() {
        // Because of the return in finally, any failure, including a missing class or method or an
        // exception from invoke, gives false.
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, FEATURE_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "FtFeature ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "isFeatureSupport Exception");
        } finally {
            return ret;
        }
    }

    @Override
    protected boolean isStatusBarVisible() {
        int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // The feature check runs before the rotation test, so the reflective call happens on every
        // invocation.
        if (isFeatureSupported() && angle == Surface.ROTATION_0) {
            return true;
        }
        return super.isStatusBarVisible();
    }

    @Override
    protected int getStatusBarHeight() {
        if (isFeatureSupported()) {
            // Example: at density 3.0, 32 dp becomes 96 px.
            return dpToPx(32);
        }
        return super.getStatusBarHeight();
    }

    @Override
    public int[] getNotchEdges() {
        int dWindowEdge[] = {0, 0, 0, 0};
        if (isFeatureSupported()) {
            int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // Example: at density 3.0 this is 81 px, so ROTATION_90 yields {81,0,0,0} and
            // getVisibleRect narrows the width by 81.
            int notchHeight = dpToPx(27);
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
