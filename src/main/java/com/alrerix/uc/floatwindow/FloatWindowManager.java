/*
 * Keeps at most one age-rating float view on screen, held in a static field together with its
 * window layout params. Showing builds a SmallFloatView and adds it to the given activity's window
 * manager. Hiding and resetting both post a removal onto the view's own queue, and removeFloatView
 * then stops the view's animations and detaches it. Hiding keeps the params so the next show
 * reuses the last position; resetting drops them so the next show recomputes the start position.
 */
package com.alrerix.uc.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {

    /**
     * The manager is looked up from the context passed in on every call, so each caller gets the
     * manager of its own context.
     */
    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    // 浮标视图
    private static SmallFloatView floatView;

    /**
     * Passed to the view through setParams, and the view writes its drag and dock positions into
     * this same object, so keeping it after a hide makes the next show reappear where the view was
     * left.
     */
    private static WindowManager.LayoutParams layoutParams;

    public static void showFloatView(Activity context) {
        try {
            // A finishing activity's window is going away, so nothing is added to it.
            if (context.isFinishing()) {
                return;
            }
            WindowManager windowManager = FloatWindowManager.getWindowManager(context);
            //获取Activity的rect
            Rect rect = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //计算出Activity的可见高度
            int actRegionHeight = rect.bottom - rect.top;
            // While a view is showing, a second call does nothing.
            if (floatView == null) {
                SmallFloatView view = new SmallFloatView(context);
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                    layoutParams.width = SmallFloatView.viewWidth;
                    layoutParams.height = SmallFloatView.viewHeight;
                    // The view starts flush with the right edge of its safe area, one sixth of the
                    // way down the visible frame; for example, a visible height of 1920 px gives y
                    // = 320. Width and height come from the statics set by the constructor just
                    // above.
                    layoutParams.x = view.getWindowSafeArea().right - SmallFloatView.viewWidth;
                    layoutParams.y = actRegionHeight / 6;

                }
                view.setParams(layoutParams);
                windowManager.addView(view, layoutParams);
                // The flag lets the view's animators update the window layout; it is cleared again
                // in cancelAnimations.
                view.setAttachedToWindow(true);
                // Assigned only after addView succeeds, so if addView throws, the catch leaves
                // floatView null and a later call can retry.
                floatView = view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFloatView(activity);
            }
        });
    }

    public static void hideFloatView(final Context context) {
        if (floatView != null) {
            // The removal runs on the view's own thread; the context is used only to look up the
            // window manager.
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatView(context, false);
                }
            });
        }
    }

    public static void resetFloatView(final Context context) {
        if (floatView != null) {
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatView(context, true);
                }
            });
        }
    }

    public static boolean isShowing() {
        return floatView != null;
    }

    /**
     * The null check makes repeated calls harmless: only the first call removes the view.
     */
    public static synchronized void removeFloatView(final Context viewContext, boolean isClearParams) {
        if (floatView != null) {
            WindowManager windowManager = getWindowManager(viewContext);
            floatView.cancelAnimations();
            windowManager.removeView(floatView);
            floatView = null;
            if (isClearParams) {
                layoutParams = null;
            }
        }
    }
}
