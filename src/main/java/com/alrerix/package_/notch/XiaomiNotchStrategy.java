/*
 * Computes cutout insets from an integer system property, read by reflection through
 * android.os.SystemProperties, and from the app's notch.config meta-data string, using a fixed
 * notch height. The screen counts as notched only when the property equals 1. The meta-data then
 * picks the orientations: portrait gets insets only while the status bar is hidden, and landscape
 * gets them in both side rotations.
 */
package com.alrerix.package_.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class XiaomiNotchStrategy extends NotchStrategy {

    /**
     * Height in pixels used for every notch; it is not read from the device.
     */
    private static final int DEFAULT_NOTCH_HEIGHT = 89;

    public XiaomiNotchStrategy(Activity activity) {
        super(activity);
    }

    public boolean hasNotch() {
        // The default of 0 means an absent or unreadable property gives no notch.
        return getSystemPropertyInt(activity, "ro.miui.notch", 0) == 1;
    }

    public boolean hasLandscapeNotch() {
        return isLandscapeNotchConfig(activity);
    }

    public boolean hasPortraitNotch() {
        return isPortraitNotchConfig(activity);
    }


    public boolean isPortraitNotchConfig(Context context) {
        // Substring match on the meta-data string; the default "none" contains neither word, so
        // without the entry no orientation gets insets.
        return ((String) getMetaData(context, "notch.config", "none")).contains("portrait");
    }

    public boolean isLandscapeNotchConfig(Context context) {
        return ((String) getMetaData(context, "notch.config", "none")).contains("landscape");
    }

    /**
     * 获取刘海高度
     */
    public int getNotchHeight() {
        return DEFAULT_NOTCH_HEIGHT;
    }

    @Override
    public int[] getCutoutInsets() {
        int[] insets = new int[]{0, 0, 0, 0};
        if (hasNotch()) {
            Display display = ((WindowManager) activity .getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay();
            int rotation = display.getRotation();
            int notchHeight = getNotchHeight();
            switch (rotation) {
                case Surface.ROTATION_0:
                    // Slot 2 is subtracted from the height by getSafeRect; while the status bar is
                    // shown, nothing is subtracted.
                    if (hasPortraitNotch() && !isStatusBarShown()) {
                        insets[2] = notchHeight;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (hasLandscapeNotch()) {
                        insets[0] = notchHeight;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (hasLandscapeNotch()) {
                        // Negated because getSafeRect adds slot 1 to the width, so both landscape
                        // rotations shrink the width by 89; rotation 180 leaves all zeros.
                        insets[1] = -notchHeight;
                    }
                    break;
            }
        }
        return insets;
    }

    /**
     * 获取系统属性
     *
     * @param defaultValue 默认返回值
     *
     *
     * @return 系统属性中的当前值或默认值
     */
    public final Integer getSystemPropertyInt(Context context, String key, int defaultValue) {
        // Starts at the default so that a reflective failure returns it; the invoked getInt also
        // receives the default for a missing key.
        Integer ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = Integer.TYPE;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1]= new Integer(defaultValue);
            ret = (Integer) get.invoke(SystemProperties, valueArgs );
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }

}
