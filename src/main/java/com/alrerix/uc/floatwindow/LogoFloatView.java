/*
 * Builds a standalone floating badge whose image is picked from the session's age type, and
 * records the badge size in the shared statics. Tapping the badge makes it invisible and opens a
 * confirm dialog: one action restores the badge, and the other removes it from the application
 * window manager. The safe area comes from CutoutHelper at construction and is read again on every
 * configuration change.
 */
package com.alrerix.uc.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrerix.uc.dialog.ConfirmDialog;
import com.alrerix.uc.notch.CutoutHelper;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkSession;

public class LogoFloatView extends LinearLayout {
    private WindowManager.LayoutParams windowParams;

    public static int logoWidth;
    public static int logoHeight;

    private Activity activity;
    private WindowManager windowManager;
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. At density 3.0, 50 dp becomes
     * 150.5 and then 150, and 65 dp becomes 195. The density comes from the system resources, not
     * from the activity.
     */
    private float dpToPx(float targetDpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (float) (targetDpValue * scale + 0.5f);
    }

    CutoutHelper screenHelper;
    private Rect safeArea;

    public LogoFloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        // This is the application-level window manager, and the dialog's cancel action removes the
        // view through it.
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int imageSizeWidth = (int) dpToPx(50);
        int imageSizeHeight = (int) dpToPx(65);

        ImageView imageView = new ImageView(activity);
        LayoutParams imageParam = new LayoutParams(imageSizeWidth, imageSizeHeight);
        imageView.setLayoutParams(imageParam);
        String ageType = SdkSession.getInstance().getAgeType();
        // An unknown or missing age type keeps the eight-plus image as the default.
        String drawable_main_name = "SW_png_age_eight_plus";
        if ("1".equals(ageType)) {
            drawable_main_name = "SW_png_age_eight_plus";
        } else if ("2".equals(ageType)) {
            drawable_main_name = "SW_png_age_twelve_plus";
        } else if ("3".equals(ageType)) {
            drawable_main_name = "SW_png_age_sixteen_plus";
        }
        // The drawable is resolved by name at runtime, so the name must match a packaged resource.
        int res_id = ResourceUtils.getDrawableId(activity, drawable_main_name);
        imageView.setBackgroundResource(res_id);
        imageView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                // Alpha 0 only hides the badge while the dialog is open; the view stays in its
                // window and can still receive touches.
                LogoFloatView.this.setAlpha(0);
                new ConfirmDialog(true, activity, SdkSession.getInstance().getSdkContent(), "关闭", "不再提示", "适龄提示", new ConfirmDialog.ActionListener() {
                    @Override
                    public void onClick(View v) {
                        LogoFloatView.this.setAlpha(1.0f);
                    }

                    @Override
                    public void onCancel(View v) {
                        // After this the badge is gone from the window, and nothing in this class
                        // adds it back.
                        windowManager.removeView(LogoFloatView.this);
                    }
                },true).show();
            }
        });
        addView(imageView);
        // These statics are overwritten by every new instance, so they always hold the most
        // recently built badge's size.
        logoWidth = imageSizeWidth;
        logoHeight = imageSizeHeight;
        if (windowParams != null) {
            windowParams.width = imageSizeWidth;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, windowParams);
        }
        screenHelper = CutoutHelper.create(activity);
        // Cached here and refreshed in onConfigurationChanged, so getWindowSafeArea returns the
        // geometry from the last refresh.
        safeArea = screenHelper.getVisibleRect();
    }


    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }
    public WindowManager.LayoutParams getParams() {
        return windowParams;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }


    public Rect getWindowSafeArea() {
        return safeArea;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        safeArea = screenHelper.getVisibleRect();
    }
}
