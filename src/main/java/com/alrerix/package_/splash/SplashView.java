/*
 * Full-screen splash layout holding a video view, a centred loading view and a skip button. The
 * constructor first reads the screen size from display metrics; initViews then replaces it with
 * the display size from getRealSize before giving the video view that exact size. onMeasure always
 * sizes the layout to that screen size. onLayout centres the video and loading views and places
 * the skip button at the bottom centre.
 */
package com.alrerix.package_.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.alrerix.clogic.in.widget.loading.CustomLoadingView;
import com.alrerix.package_.device.Logger;

/**
 * 启动页视图：全屏视频、加载动画和跳过按钮
 */
public class SplashView extends BaseLayout {
    public final FullScreenVideoView videoView; // 视频播放器
    public final CustomLoadingView loadingView; // 加载中交互
    /**
     * getRealSize replaces these during construction, and onMeasure uses them as the layout's own
     * size.
     */
    public int screenWidth;
    public int screenHeight;
    public final Button skipButton;

    public SplashView(Context context) {
        super(context);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        videoView = new FullScreenVideoView(getContext());
        loadingView = new CustomLoadingView(getContext(), null);
        skipButton = new Button(getContext());
        initViews();
    }

    private void getRealSize() {

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        Point point = new Point();

        // 旧版本的方式

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // Below API 17 only the size excluding system decorations is available.
            display.getSize(point);

        } else {

            display.getRealSize(point);// API 17+，包括虚拟机按钮和菜单栏高度

        }

        // Logs the metrics-based size before it is overwritten with the display size.
        Logger.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);
        screenWidth = point.x;
        screenHeight = point.y;

        Logger.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);

    }

    /**
     * 初始化全屏视频、加载动画和跳过按钮
     */
    public final void initViews() {

        getRealSize();

        // The video gets the exact screen size, so FullScreenVideoView's spec-following measure
        // fills the screen.
        videoView.setLayoutParams(new MarginParams(screenWidth, screenHeight));
        addView(videoView);

        loadingView.setLayoutParams(new MarginParams(dpToPx(300), dpToPx(300)));
        addView(loadingView);

        skipButton.setLayoutParams(new MarginParams(dpToPx(80), buttonHeight));
        int color = Color.parseColor("#DFDFE0");
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(color);
        gd.setCornerRadius(50);
        skipButton.setBackground(gd);
        skipButton.setText("跳过");
        skipButton.setTypeface(Typeface.DEFAULT_BOLD);
        skipButton.setTextColor(Color.BLACK);
        skipButton.setPadding(padding, padding, padding, padding);
        skipButton.setGravity(Gravity.CENTER);
        addView(skipButton);
    }

    @Override
    public void applyStyle() {

    }

    /**
     * 测量各子view，并把自身尺寸设为屏幕的宽高
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(videoView);//测量视频大小
        measureChild(loadingView);//测量进度条大小

        measureChild(skipButton);

        // The parent's specs are ignored; the layout is always the display size found in
        // getRealSize.
        setMeasuredDimension(screenWidth, screenHeight);

    }


    /**
     * 该方法是在Viewgroup的layout方法中调用的
     *
     */
    @Override
    public void onLayout(boolean b, int leftMargin, int topMargin, int widthSize, int heightSize) {

        // The video has the layout's own size, so both centring offsets are zero.
        layoutChild(videoView, (getMeasuredWidth() - videoView.getMeasuredWidth()) / 2,
                (getMeasuredHeight() - videoView.getMeasuredHeight()) / 2);

        layoutChild(loadingView, (getMeasuredWidth() - loadingView.getMeasuredWidth()) / 2,
                (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2);

        // At 1080 x 2340 px and density 3, the 300dp loading view is 900 px placed at (90, 720),
        // and the 240 x 90 skip button sits at x 420, y 2340 - 90 - 150 = 2100.
        layoutChild(skipButton, (getMeasuredWidth() - skipButton.getMeasuredWidth()) / 2,
                getMeasuredHeight() - skipButton.getMeasuredHeight() - dpToPx(50));
    }
}
