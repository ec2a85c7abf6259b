/*
 * Keeps at most one floating badge for the process in static fields and adds or removes it through
 * the activity's WindowManager. show builds the view and, only the first time or after a finishing
 * removal, layout parameters that place it near the top right. remove detaches the view and, when
 * told the activity is finishing, forgets those parameters so the next show starts from the
 * default spot. postHide defers remove to the view's own message queue.
 */
package com.alrerix.package_.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FloatViewManager {
    public static FloatView floatView;
    public static WindowManager windowManager;
    /**
     * Kept across removals and shared with the view, so it holds the last dragged position.
     */
    public static WindowManager.LayoutParams layoutParams;

    /**
     * The WindowManager of the given context is obtained on every call and kept as the latest one.
     */
    public static WindowManager getWindowManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }


    public static void show(Activity activity) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            WindowManager windowManager = getWindowManager(activity);
            Rect rect = new Rect();
            Window window = activity.getWindow();
            View dView = window.getDecorView();
            dView.getWindowVisibleDisplayFrame(rect);
            // Height of the visible frame, used only for the first placement: a 1920 px frame puts
            // the badge at y 320.
            int winHeight = rect.bottom - rect.top;
            if (floatView == null) {
                // Built before the parameters because the constructor sets the static icon size
                // and the safe area read below.
                floatView = new FloatView(activity);
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.width = FloatView.iconWidth;
                    layoutParams.height = FloatView.iconHeight;
                    // 将初始位置设置在右上
                    Rect safeArea = floatView.getWindowSafeArea();
                    layoutParams.x = safeArea.right - FloatView.iconWidth;
                    layoutParams.y = winHeight / 6;
                }
                floatView.setParams(layoutParams);
                try {
                    windowManager.addView(floatView, layoutParams);
                } catch (RuntimeException e) {
                    floatView = null;
                    throw e;
                }
                floatView.setAttachedToWindow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postHide(final Context context) {
        if (floatView != null) {
            // Runs the removal on the view's thread instead of inside the caller's callback.
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    FloatViewManager.remove(context, false);
                }
            });
        }
    }

    /**
     * Synchronized so two removals cannot both pass the null check and remove the same view twice.
     */
    public static synchronized void remove(Context context, boolean isFinishing) {
        if(floatView != null) {
            WindowManager windowManager = getWindowManager(context);
            floatView.setAttachedToWindow(false);
            windowManager.removeView(floatView);
            floatView = null;
            if (isFinishing) {
                FloatViewManager.layoutParams = null;
            }
        }
    }
}
