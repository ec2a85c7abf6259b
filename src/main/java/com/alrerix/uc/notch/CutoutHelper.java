/*
 * Works out how much of an activity's window is usable once a display notch is accounted for.
 * Subclasses supply getNotchEdges as four per-edge adjustments in the order left, right, top,
 * bottom. getVisibleRect applies them to the size of the window's visible display frame and
 * returns a rect anchored at 0,0. create picks a subclass through a fixed chain of RomChecker
 * tests. The shared helpers read status bar state, convert dp to px and read application
 * meta-data, all through the activity stored at construction, and the window-based ones need the
 * window to exist.
 */
package com.alrerix.uc.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;

public abstract class CutoutHelper {
    /**
     * Source of the window, resources, package manager and class loader for every method here and
     * in subclasses; it is set once, in the constructor.
     */
    protected Activity activity;

    public CutoutHelper(Activity act) {
        activity = act;
    }

    /**
     * get window's offset to screen , must be used after window is created
     * @return x,y
     */
    public int[] getWindowOffset() {
        int[] offset = new int[2];
        Rect rect = new Rect();
        // The frame is filled in screen coordinates, so its top-left corner is the window's
        // offset.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        offset[0] = rect.left; //x
        offset[1] = rect.top; //y
        return offset;
    }

    /**
     * check whether status bar is visible
     * @return visible status
     */
    protected boolean isStatusBarVisible() {
        int state = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking with the flag before comparing means other system UI bits do not affect the
        // result, so only SYSTEM_UI_FLAG_FULLSCREEN makes this false.
        return (state & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the status_bar_height field of the internal R$dimen class to get a resource id,
        // then resolves it to pixels; any failure, such as a missing class or field or denied
        // access, is printed and 0 is returned.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // The instance only serves as the receiver for field.get; if creating it throws, the
            // catch leaves the height at 0.
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(o);
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * get notch edges
     *
     * @return left, right, top, bottom offset based on window
     */
    public abstract int[] getNotchEdges();

    /**
     * get visible rectangle of window, include notch offset
     * @return visible rectangle of window, must be used after window is created
     */
    public Rect getVisibleRect() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Example: frame 0,0,1080,2200 with edges {0,0,80,0} gives width 1080+0-0=1080 and height
        // 2200+0-80=2120; a right edge of -80 would shrink the width by 80 in the same way.
        int[] dEdge = getNotchEdges();
        int dLeft = dEdge[0];
        int dRight = dEdge[1];
        int dTop = dEdge[2];
        int dBottom = dEdge[3];

        int left = 0;
        int right = rect.right - rect.left + dRight - dLeft;
        int top = 0;
        int bottom = rect.bottom - rect.top + dBottom - dTop;

        // The frame rect is reused and moved to the origin, so the result carries only a size, not
        // the window's position on screen.
        rect.left = left;
        rect.right = right;
        rect.top = top;
        rect.bottom = bottom;
        return rect;
    }

    /** select a helper depends on current rom
     * @param act Activity to get the helper
     * @return CutoutHelper
     */
    public static CutoutHelper create(Activity act) {
        // The first matching test wins, so the order of these checks decides the helper; when none
        // match, the fallback reports zero edges.
        if (RomChecker.isHuawei()) {
            return new HuaweiNotchHelper(act);
        } else if (RomChecker.isOppo()) {
            return new OppoNotchHelper(act);
        } else if (RomChecker.isVivo()) {
            return new VivoNotchHelper(act);
        } else if (RomChecker.isXiaomi()) {
            return new XiaomiNotchHelper(act);
        } else {
            return new DefaultNotchHelper(act);
        }
    }

    public int dpToPx(float dpValue){
        // The density comes from the system display metrics, not the activity's; adding 0.5 before
        // truncation rounds, e.g. 27 dp at density 2.75 gives 74.25+0.5, which becomes 74.
        float scale=Resources.getSystem().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }

    /**
     * Reads application-level meta-data only, not activity meta-data; it returns defValue when ctx
     * is null, key is empty, the package manager, app info or bundle is null, the key is absent,
     * or any exception is thrown.
     */
    public <T> T getMetaData(Context ctx, String key, T defValue) {
        if (ctx != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = ctx.getPackageManager();
                if (pm == null) {
                    return defValue;
                }

                ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo == null) {
                    return defValue;
                }

                Bundle metaData = appInfo.metaData;
                if (metaData == null) {
                    return defValue;
                }

                if (metaData != null && metaData.containsKey(key)) {
                    // The cast is unchecked, so a stored value whose type differs from T fails
                    // with a ClassCastException where the caller uses the result, outside this
                    // try.
                    return (T) metaData.get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defValue;
        }
        return defValue;
    }

}
