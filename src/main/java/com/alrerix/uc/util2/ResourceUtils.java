/*
 * Resolves app resources by name at run time with Resources.getIdentifier in the context's own
 * package, using SWApplication.context whenever the context passed is null. getIdentifier returns
 * 0 when no resource matches, so the id getters return 0, and the helpers that then read or
 * inflate the resource throw Resources.NotFoundException. Two private lookups do the same work
 * with the argument order swapped, and the inflate, find and string helpers build on them. The
 * generic view helpers cast without a check, so a wrong view type only fails where the result is
 * assigned.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alrerix.clogic.out.SWApplication;

public class ResourceUtils {

    public static int getLayoutId(Context context, String layoutId) {
        return getResourceId(context, layoutId, "layout");
    }

    public static int getViewId(Context context, String viewId) {
        return getResourceId(context, viewId, "id");
    }

    public static int getDrawableId(Context context, String drawableId) {
        return getResourceId(context, drawableId, "drawable");
    }

    public static int getMipmapId(Context context, String mipmapId) {
        return getResourceId(context, mipmapId, "mipmap");
    }

    public static int getStyleId(Context context, String stleName) {
        return getResourceId(context, stleName, "style");
    }

    public static int getStringId(Context context, String stringName) {
        return getResourceId(context, stringName, "string");
    }

    public static int getAttrId(Context context, String name) {
        return getResourceId(context, name, "attr");
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getAnimatorId(Context context, String name) {
        return getResourceId(context, name, "animator");
    }

    /**
     * Returns the dimension in pixels, scaled by the current display metrics.
     */
    public static float getDimension(Context context, String res) {
        context = context != null ? context : SWApplication.context;
        return context.getResources().getDimension(getDimenId(context, res));
    }

    /**
     * getIdentifier searches by name on each call, which is slower than using a compiled R
     * constant.
     */
    private static int getResourceId(Context context, String name, String resType) {
        context = context != null ? context : SWApplication.context;
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }

    public static int getViewIdByName(Context context, String idName) {
        context = context != null ? context : SWApplication.context;
        return getResourceIdOfType(context, "id", idName);
    }

    public static int getStringIdByName(Context context, String idName) {
        context = context != null ? context : SWApplication.context;
        return getResourceIdOfType(context, "string", idName);
    }

    public static int getColorId(Context context, String idName) {
        return getResourceIdOfType(context, "color", idName);
    }

    public static int getLayoutIdByName(Context context, String layoutName) {
        return getResourceIdOfType(context, "layout", layoutName);
    }

    private static int getResourceIdOfType(Context context, String resourceType, String idName) {
        context = context != null ? context : SWApplication.context;
        return context.getResources().getIdentifier(idName, resourceType, context.getPackageName());
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes from the XML are ignored.
     */
    public static <T extends View> T inflateLayoutByName(Context context, String layoutName) {
        int layoutId = getLayoutIdByName(context, layoutName);
        return (T) inflateLayout(context, layoutId);
    }

    public static <T extends View> T inflateLayout(Context context, int layoutId) {
        context = context != null ? context : SWApplication.context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (T) inflater.inflate(layoutId, null);
    }

    /**
     * Looks the name up in the root view's own context; findViewById returns null when no view in
     * that tree has the id.
     */
    public static <T extends View> T findViewByName(View rootView, String viewName) {
        int viewId = getViewIdByName(rootView.getContext(), viewName);
        return (T) rootView.findViewById(viewId);
    }

    public static String getStringByName(Context context, String name) {
        context = context != null ? context : SWApplication.context;
        int id = getStringIdByName(context, name);
        return context.getResources().getString(id);
    }

    /**
     * Reads the color resource through getString rather than getColor.
     */
    public static String getColorString(Context context, String resName) {
        context = context != null ? context : SWApplication.context;
        int id = getColorId(context, resName);
        return context.getResources().getString(id);
    }

}
