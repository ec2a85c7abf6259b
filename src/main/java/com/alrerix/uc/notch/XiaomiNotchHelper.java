/*
 * Confirms a notch when the system property "ro.miui.notch", read by reflection, equals 1. It then
 * checks the application's "notch.config" meta-data to see whether portrait and/or landscape
 * handling is enabled. getNotchEdges uses a fixed height of 89 px. It moves the top edge in
 * natural rotation only when portrait is configured and the status bar is hidden, and the left or
 * right edge at 90 or 270 degrees when landscape is configured. The status bar height prefers the
 * public "android" dimen resource.
 */
package com.alrerix.uc.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class XiaomiNotchHelper extends CutoutHelper {
    public XiaomiNotchHelper(Activity act) {
        super(act);
    }

    /**
     * check whether has notch in screen
     *
     * @return true if has notch
     */
    boolean hasNotchProperty() {
        // A missing property or a failed reflective read yields the default 0, so the result is
        // false.
        return getSystemPropertyInt(activity, "ro.miui.notch", 0 )==1;
    }

    boolean hasLandscapeNotch() {
        return hasLandscapeNotchConfig(activity);
    }

    boolean hasPortraitNotch() {
        return hasPortraitNotchConfig(activity);
    }

    /**
     * check whether the "notch.config" meta-data mentions portrait
     *
     * @param ctx context to read the application meta-data from
     * @return true if portrait is configured
     */
    public boolean hasPortraitNotchConfig(Context ctx) {
        // Matching is by substring, so a value containing both words enables both orientations;
        // the default "none" matches neither. A non-string value fails with a ClassCastException
        // on this assignment.
        String notchConfig = getMetaData(ctx, "notch.config", "none");
        if (notchConfig.contains("portrait")) {
            return true;
        }

        return false;
    }

    public boolean hasLandscapeNotchConfig(Context ctx) {
        String notchConfig = getMetaData(ctx, "notch.config", "none");

        if (notchConfig.contains("landscape")) {
            return true;
        }

        return false;
    }

    /**
     * Prefer the framework's status_bar_height dimen when it can be resolved.
     */
    @Override
    protected int getStatusBarHeight() {
        // The reflective base lookup always runs first, and its result is kept only when
        // getIdentifier returns 0, meaning the resource was not found.
        int status_bar_height = super.getStatusBarHeight();
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            status_bar_height = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return status_bar_height;
    }

    int getNotchHeight() {
        return 89;
    }

    @Override
    public int[] getNotchEdges() {
        int dWindowEdge[] = {0, 0, 0, 0};
        if (hasNotchProperty()) {
            int angle = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int notchHeight = getNotchHeight();
            switch (angle) {
                case Surface.ROTATION_0:
                    // Example: with portrait configured and fullscreen set, the edges are
                    // {0,0,89,0} and the visible height shrinks by 89.
                    if (hasPortraitNotch() && !isStatusBarVisible()) {
                        dWindowEdge[2] = notchHeight;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (hasLandscapeNotch()) {
                        dWindowEdge[0] = notchHeight;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (hasLandscapeNotch()) {
                        // ROTATION_180 matches no case, so its edges stay zero.
                        dWindowEdge[1] = -notchHeight;
                    }
            }
        }
        return dWindowEdge;
    }

    private Integer getSystemPropertyInt(Context context, String key, int def) throws IllegalArgumentException {
        // Starts at def so any failure other than an IllegalArgumentException, which is rethrown
        // to the caller, returns the caller's default.
        Integer ret = Integer.valueOf(def);
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", typeArgs);

            //参数
            Object[] valueArgs = new Object[2];
            // Arguments are boxed into an Object array because Method.invoke takes its parameters
            // as objects.
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(def);
            ret = (Integer) getInt.invoke(SystemProperties, valueArgs);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }
}
