/*
 * Detects a notch and reads its size through a vendor utility class loaded by name, applying an
 * offset only when the app opted in with "android.notch_support" meta-data. getNotchEdges combines
 * hasNotch, the display rotation, getNotchHeight and the meta-data check. In natural rotation it
 * moves the top edge only while the status bar is hidden, and at 90 degrees it moves the left
 * edge; every other case gives zeros. Reflection failures are logged and count as no notch or zero
 * size.
 */
package com.alrerix.uc.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HuaweiNotchHelper extends CutoutHelper {
    public HuaweiNotchHelper(Activity act) {
        super(act);
    }

    /**
     * check whether the device has notch
     *
     * @return true if device has notch
     */
    boolean hasNotch() {
        // The return inside finally hands back ret whatever happens, so any exception, including
        // one from invoke or from unboxing the result, yields false.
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

    /**
     * check whether the notch is supported in the whole Activity
     *
     * @return true if notch is supported in Meta value
     */
    boolean hasNotchMetaData() {
        return isNotchSupportedInMeta(activity);
    }

    public boolean isNotchSupportedInMeta(Activity act) {
        // Application meta-data is checked first, then the current activity's; either one being
        // true is enough.
        if (getBooleanMetaData(act, "android.notch_support")) {
            return true;
        } else if (hasActivityMetaBoolean(act, "android.notch_support")) {
            return true;
        }
        return false;
    }

    public boolean hasActivityMetaBoolean(Activity act, String key) {
        // A NameNotFoundException is logged and leaves bundle null, giving false, as does a
        // missing key; other exceptions propagate to the caller.
        Bundle bundle = null;
        try {
            ActivityInfo ai = act.getPackageManager().getActivityInfo(
                    act.getComponentName(), PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getBoolean(key);
        }
        return false;
    }

    public boolean getBooleanMetaData(Context ctx, String key) {
        // Passing false makes T Boolean, so the stored meta-data value must be a boolean; anything
        // else throws a ClassCastException when this result is unboxed.
        return getMetaData(ctx, key, false);
    }

    /**
     * get notch size
     *
     * @param context Activity context
     * @return notch size, index 1 is the notch height
     */
    private int[] getNotchSize(Context context) {
        // This default is what every failure returns, so getNotchHeight then reports 0.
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

    int getNotchHeight() {
        return getNotchSize(activity)[1];
    }

    @Override
    public int[] getNotchEdges() {
        int dWindowEdge[] = {0, 0, 0, 0};
        if (hasNotch()) {
            // Rotation and height are read only once a notch is confirmed, avoiding the second
            // reflective lookup on other devices.
            int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int notchHeight = getNotchHeight();
            if (hasNotchMetaData()) {
                switch (angle) {
                    case Surface.ROTATION_0:
                        // Example: with a reported height of 80 and the status bar hidden, the
                        // edges become {0,0,80,0} and getVisibleRect reports a height 80 smaller;
                        // with the bar visible nothing changes.
                        if (!isStatusBarVisible()) {
                            dWindowEdge[2] = notchHeight;
                        }
                        break;
                    case Surface.ROTATION_90:
                        // ROTATION_180 and ROTATION_270 have no case, so they keep all-zero edges.
                        dWindowEdge[0] = notchHeight;
                        break;
                }
            }
        }
        return dWindowEdge;
    }


}
