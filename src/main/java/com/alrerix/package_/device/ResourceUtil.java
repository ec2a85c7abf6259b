/*
 * Looks up resource ids in the app's own package by name and type through Resources.getIdentifier,
 * falling back to SWAppDelegate.context when the given context is null. Thin wrappers fix the type
 * for layouts, ids, drawables, animators, strings and colors, and two readers turn a looked-up id
 * into a string.
 */
package com.alrerix.package_.device;

import android.content.Context;

import com.alrerix.clogic.out.SWAppDelegate;

public class ResourceUtil {

    /**
     * 获取布局id.
     *
     * @param context 上下文.
     * @param name 布局名称.
     * @return 布局id.
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    /**
     * 获取id值.
     *
     * @param context 上下文.
     * @param name id名称.
     * @return id值.
     */
    public static int getIdId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * 获取drawable值.
     *
     * @param context 上下文.
     * @param name drawable名称.
     * @return drawable id.
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    /**
     * 获取动画id.
     *
     * @param context 上下文.
     * @param name 动画文件名.
     * @return 动画id.
     */
    public static int getAnimatorId(Context context, String name) {
        return getResourceId(context, name, "animator");
    }

    /**
     * getIdentifier returns 0 when no resource of this name and type exists, so callers must check
     * for 0 before using the id.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null) {
            context = SWAppDelegate.context;
        }

        return context.getResources()
                .getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 获取String资源id.
     */
    public static int getStringId(Context context, String name) {
        // The null fallback here is repeated in getResourceIdOfType, so either place alone would
        // be enough for a null context.
        return getResourceIdOfType(context == null ? SWAppDelegate.context : context, "string", name);
    }

    /**
     * 获取Color资源id.
     */
    public static int getColorId(Context context, String name) {
        return getResourceIdOfType(context, "color", name);
    }

    /**
     * Same lookup as getResourceId but takes type before name; swapping the two string arguments
     * would return 0 without any error.
     */
    public static int getResourceIdOfType(Context context, String type, String name) {
        if (context == null) {
            context = SWAppDelegate.context;
        }
        return context.getResources()
                .getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 获取字符串.
     */
    public static String getString(Context context, String name) {
        if (context == null) {
            context = SWAppDelegate.context;
        }

        // A name with no string resource gives id 0, and getString(0) then throws
        // Resources.NotFoundException.
        int stringId = getStringId(context, name);
        return context.getResources()
                .getString(stringId);
    }

    /**
     * 按 color 资源 id 读取字符串.
     */
    public static String getColorString(Context context, String name) {
        if (context == null) {
            context = SWAppDelegate.context;
        }

        int colorId = getColorId(context, name);
        return context.getResources()
                .getString(colorId);
    }

}
