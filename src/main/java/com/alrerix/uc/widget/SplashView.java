/*
 * Builds a splash screen that fills the physical display with a FullScreenVideoView, centers a 300
 * dp loading view over it and puts a rounded skip button near the bottom. initViews measures the
 * real screen size first and then sizes and adds the three children. The button is added last, so
 * it draws above the others. onMeasure forces the view to the screen size, and onLayout positions
 * the children against it.
 */
package com.alrerix.uc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.alrerix.clogic.in.widget.loading.CustomLoadingView;
import com.alrerix.package_.splash.FullScreenVideoView;
import com.alrerix.uc.util2.SdkLog;

public class SplashView extends BaseFormLayout {

    /**
     * These start from the display metrics, which can leave out system bars; getRealSize
     * overwrites both before any child is sized.
     */
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;

    public final FullScreenVideoView container = new FullScreenVideoView(getContext());
    public final CustomLoadingView loadingView = new CustomLoadingView(getContext(), null);

    public final Button skipButton = new Button(getContext());

    public SplashView(Context context) {
        super(context);
        initViews();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void initContent() {
    }

    private void getRealSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point pt = new Point();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getSize(pt);
        } else {
            // On API 17+ getRealSize returns the full display, including decor areas; older
            // versions fall back to getSize.
            display.getRealSize(pt);
        }
        // Logged before and after the overwrite, so both the metrics size and the real size
        // appear.
        SdkLog.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);
        screenWidth = pt.x;
        screenHeight = pt.y;
        SdkLog.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);
    }

    private void initViews() {
        getRealSize();
        // Must run after getRealSize so the video is sized to the real display.
        container.setLayoutParams(new SizedLayoutParams(screenWidth, screenHeight));
        addView(container);
        loadingView.setLayoutParams(new SizedLayoutParams(dpToPx(300), dpToPx(300)));
        addView(loadingView);

        // The height reuses the textSize value inherited from the base class; the width is 80 dp.
        skipButton.setLayoutParams(new SizedLayoutParams(dpToPx(80), textSize));
        int roundRadius = 50;
        int fillColor = Color.parseColor("#DFDFE0");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        // The radius of 50 is in pixels, not dp.
        gd.setCornerRadius(roundRadius);
        skipButton.setBackground(gd);
        skipButton.setText("跳过");
        skipButton.setTypeface(Typeface.DEFAULT_BOLD);
        skipButton.setTextColor(Color.BLACK);
        skipButton.setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
        skipButton.setGravity(Gravity.CENTER);
        addView(skipButton);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(container);
        measureChild(loadingView);
        measureChild(skipButton);
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAt(container, (getMeasuredWidth() - container.getMeasuredWidth()) / 2,
                (getMeasuredHeight() - container.getMeasuredHeight()) / 2);

        // Centered: on a 1080 x 2340 screen, a 600 px loading view (300 dp at density 2) lands at
        // (240, 870).
        layoutAt(loadingView, (getMeasuredWidth() - loadingView.getMeasuredWidth()) / 2,
                (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2);

        // Horizontally centered, with the button's bottom edge 50 dp above the view's bottom; at
        // density 2, y = 2340 - height - 100.
        layoutAt(skipButton, (getMeasuredWidth() - skipButton.getMeasuredWidth()) / 2,
                getMeasuredHeight() - skipButton.getMeasuredHeight() - dpToPx(50));
    }
}
