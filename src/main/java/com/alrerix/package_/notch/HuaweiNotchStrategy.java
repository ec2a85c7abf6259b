/*
 * Computes cutout insets through the HwNotchSizeUtil class, loaded by reflection. getCutoutInsets
 * first asks hasNotch whether the screen has a notch and reads the notch height from getNotchSize.
 * It applies that height only when the app or the current activity sets the android.notch_support
 * meta-data to true. Reflective and package-manager failures are logged and treated as no notch or
 * a zero size, so the insets fall back to all zeros.
 */
package com.alrerix.package_.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HuaweiNotchStrategy extends NotchStrategy {

    public HuaweiNotchStrategy(Activity activity) {
        super(activity);
    }


    /**
     * Calls the static hasNotchInScreen by reflection through the activity's class loader; because
     * the value is returned from finally, any throwable, even an Error, ends in false instead of
     * propagating.
     */
    public boolean hasNotch(){
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "HwNotchSizeUtil ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    public boolean isNotchSupported(){
        return checkNotchMetaData(activity);
    }

    public boolean checkNotchMetaData(Activity activity) {
        boolean isHasNotch = false;
        boolean isActivityHasNotch = false;
        // The application-level flag is checked first; the activity's own entry is read only when
        // that flag is absent or false.
        isHasNotch = getMetaBoolean(activity, "android.notch_support");
        if (isHasNotch) {
            return true;
        }
        isActivityHasNotch = getActivityMetaBoolean(activity, "android.notch_support");
        if (isActivityHasNotch) {
            return true;
        }

        return false;
    }

    /**
     * A missing component is logged, and a null bundle or a missing key also gives false.
     */
    public boolean getActivityMetaBoolean(Activity activity, String key) {
        Bundle bundle = null;
        boolean metaDataBoolean = false;
        try {
            bundle = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
                    .metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }

        if (bundle != null && bundle.containsKey(key)) {
            metaDataBoolean = bundle.getBoolean(key);
            return metaDataBoolean;
        }

        return metaDataBoolean;
    }

    /**
     * A Boolean false default means that a null context, an empty key, unreadable package info or
     * an absent key all give false.
     */
    public boolean getMetaBoolean(Context context, String key) {
        Boolean defValue = false;
        return getMetaData(context, key, defValue);
    }
    /**
     * Starts from a two-element zero array, so any failure gives a height of 0; the return in
     * finally swallows every throwable, as in hasNotch.
     */
    public final int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Takes index 1 of the size array as the height.
     */
    public int getNotchHeight() {
        int [] notchSize = getHuaweiNotchSize(activity);
        return notchSize[1];
    }

    /**
     * Only the 90-degree rotation and the upright rotation fill a slot, and 180 and 270 leave all
     * zeros. Example: a notch height of 80 at ROTATION_90 goes into slot 0, which getSafeRect
     * subtracts from the width, so a frame 2340 wide yields 2260.
     */
    @Override
    public int[] getCutoutInsets() {
        int[] insets = new int[]{0, 0, 0, 0};
        if (hasNotch()) {
            Display display = ((WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            int rotation = display.getRotation();
            int notchHeight = getNotchHeight();
            if (isNotchSupported()) {
                switch (rotation) {
                    case Surface.ROTATION_90:
                        insets[0] = notchHeight;
                        break;
                    case Surface.ROTATION_270:
                        break;
                    case Surface.ROTATION_0:
                        // Slot 2 is subtracted from the height by getSafeRect; while the status
                        // bar is shown, nothing is subtracted.
                        if (!isStatusBarShown()) {
                            insets[2] = notchHeight;
                        }
                        break;
                }
            }
        }

        return insets;
    }
}
