/*
 * Reports how the screen's display cutout (notch) looks and sets how the game window treats it.
 * From Android P on, getNotch uses the platform DisplayCutout API and returns the first cutout's
 * height as text, or "0". Below P it falls back to vendor checks, which read a system property, a
 * package feature, or a vendor class through reflection, and it returns one of the type constants.
 * applyNotch switches the window of SDKManager.activity between drawing into short-edge cutouts
 * and never using them. Both the vendor path and applyNotch rely on SDKManager.activity being set.
 */
package org.cocos2dx.javascript.mode;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.SDKManager;

public class NotchUtils {

    public static final String NONE = "None";
    public static final String ApiUnsupported = "ApiUnsupported";
    public static final String NOTCH_TYPE_HUAWEI = "huawei";
    public static final String NOTCH_TYPE_MIUI = "miui";
    public static final String NOTCH_TYPE_OPPO = "oppo";
    public static final String NOTCH_TYPE_VIVO = "vivo";
    public static final String NOTCH_TYPE_SMART = "smartisan";
    public static final String MANU_NONE = "ManuNone";

    // 返回Notch高度信息 "0"无刘海 -> 非0值; 低于 P 时返回按厂商判断的刘海类型
    public static String getNotch(Activity activity) {
        // The result mixes two kinds of value. On P and later it is a number as text; below P it
        // is a name such as "huawei", "ManuNone" or "ApiUnsupported".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return getNotchByManufacturer();
        }
        // For example, a single cutout rect of 0,0-200,80 gives "80".
        boolean notchEnable = isNotchEnable(activity);
        if (notchEnable) {
            return String.valueOf(getNotchInfo(activity));
        }else{
            return "0";

        }
    };
    // P Api;
    protected static boolean isNotchEnable(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // True only when the cutout reports at least one bounding rect.
        if (displayCutout == null || displayCutout.getBoundingRects() == null) {
            return false;
        }
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects == null || rects.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the pixel height of the first bounding rect only. If there are two cutouts, the
     * second one is ignored even if it is taller.
     */
    protected static int getNotchInfo(Activity activity){
        int[] notchSize = new int[]{0,0};
        View decorView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects.size() != 0) {
            notchSize[0] = rects.get(0).width();
            notchSize[1] = rects.get(0).height();
            return rects.get(0).height();
        }
        return 0;
    }

    /**
     * Does nothing below P, where layoutInDisplayCutoutMode is not available, or before
     * SDKManager.activity is set.
     */
    public static void applyNotch(boolean isShort) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final Activity activity = SDKManager.activity;
        if (activity == null) {
            return;
        }

        if (isShort) {
            // The attributes are read, changed and written back, because the window applies layout
            // changes only through setAttributes.
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        } else {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(attributes);
        }
    }

    // 按手机厂商判断刘海类型
    public static String getNotchByManufacturer() {
        Application app = SDKManager.activity.getApplication();
        // Lowercasing with Locale.ROOT keeps the match independent of the device language; for
        // example, "HUAWEI" becomes "huawei".
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (TextUtils.equals(manufacturer, "huawei")) {         //华为
            if (hasNotchInHuawei(app)) {
                return NOTCH_TYPE_HUAWEI;
            }
        } else if (TextUtils.equals(manufacturer, "xiaomi")) {  //小米
            if (hasNotchInMIUI(app)) {
                return NOTCH_TYPE_MIUI;
            }

        } else if (TextUtils.equals(manufacturer, "oppo")) {    // oppo
            if (hasNotchInOppo(app)) {
                return NOTCH_TYPE_OPPO;
            }

        } else if (TextUtils.equals(manufacturer, "vivo")) {    // vivo
            if(hasNotchInVivo(app)){
                return NOTCH_TYPE_VIVO;
            }
        } else if (TextUtils.equals(manufacturer, "smartisan")) { //      smartisan
            if(hasNotchInSmart(app)){
                return NOTCH_TYPE_SMART;
            }
        } else {
            // A known vendor without a notch falls through to MANU_NONE. An unrecognised vendor
            // returns ApiUnsupported without running any check.
            return ApiUnsupported;
        }
        return MANU_NONE;
    }

    private static int VIVO_FILLET = 8;
    /**
     * Passed as the feature id to FtFeature.isFeatureSupport by hasNotchInVivo.
     */
    private static int VIVO_NOTCH  = 32;
    // 小米
    public static boolean hasNotchInMIUI(Context context) {
        // A missing property defaults to 0, and any exception leaves the result false.
        boolean ret = false;
        try {
            //ro.miui.notch值:0/1
            ret = SystemProperties.getInt("ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // oppo
    public static boolean hasNotchInOppo(Context context) {
        // Answered from the package manager's system feature list, with no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // vivo
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        // FtFeature is loaded by name at run time. If the class or method is missing, the
        // exception is printed and false is returned.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);

            // The receiver argument is ignored when invoking a static method, so passing the Class
            // object works.
            ret = (boolean) method.invoke(ftFeature, VIVO_NOTCH);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    // 华为
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        // Same reflective pattern as the vivo check, but it calls the no-argument
        // hasNotchInScreen.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("hasNotchInScreen");

            ret = (boolean) method.invoke(hwNotchSizeUtil);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    // 锤子
    public static boolean hasNotchInSmart(Context context) {

        try {
            // Loads the vendor class with Class.forName and passes feature id 1. Any failure
            // returns false.
            Class<?> clz = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method method = clz.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(clz, 1);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
