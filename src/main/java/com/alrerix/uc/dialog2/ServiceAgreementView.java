/*
 * Builds a white, rounded-corner panel that shows a title, a back icon and a WebView for agreement
 * content. The panel is as wide as the screen's shorter side and as tall as the full screen. The
 * constructor calls initViews, which creates the children through base-class helpers. onMeasure
 * measures each child and fixes the panel's own size. onLayout then places the children relative
 * to the title.
 */
package com.alrerix.uc.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.uc.widget.BaseFormLayout;
import com.alrerix.uc.widget.SizedLayoutParams;

/**
 * 服务协议 View
 */

public class ServiceAgreementView extends BaseFormLayout {
    /**
     * Field initializers run after the super constructor returns and before initViews, so these
     * sizes and child views already exist when initViews uses them.
     */
    private final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    /**
     * Using the smaller dimension keeps the panel width the same in portrait and landscape.
     */
    public final int shortSide = Math.min(screenWidth, screenHeight);
    public final TextView titleView = new TextView(getContext());
    public final ImageView backImage = new ImageView(getContext());
    public final WebView contentWeb = new WebView(getContext());

    @Override
    public void initContent() {

        int roundRadius = 20;
        int fillColor = Color.WHITE;
        GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setColor(fillColor);
        backDrawable.setCornerRadius(roundRadius);
        setBackground(backDrawable);
    }

    public ServiceAgreementView(Context context) {
        this(context, null);
    }

    public ServiceAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {

        addTitle(titleView, "服务协议");
        titleView.setTextColor(Color.parseColor("#393C44"));
        addIconImage(backImage, "sw_png_back_grey");


        // Width leaves a 10dp margin on each side, so at density 3 with shortSide 1080 it is 1080
        // - 30*2 = 1020px. Height subtracts the base-class rowHeight and another 20dp from the
        // screen height.
        contentWeb.setLayoutParams(new SizedLayoutParams(
                shortSide - dpToPx(10) * 2,
                screenHeight - rowHeight - dpToPx(20)));
        addView(contentWeb);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        measureChild(titleView);
        measureChild(backImage);
        measureChild(contentWeb);

        // The incoming measure specs are ignored, so the panel is always shortSide by
        // screenHeight.
        setMeasuredDimension(shortSide, screenHeight);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        // The icon sits 10dp from the left and is vertically centred against the title's height.
        layoutAt(backImage, dpToPx(10),
                (titleView.getMeasuredHeight() - backImage.getMeasuredHeight()) / 2);

        // titleView.getBottom() is only valid because the title is laid out on the line above,
        // before this call.
        layoutAt(contentWeb, (getMeasuredWidth() - contentWeb.getMeasuredWidth()) / 2,
                titleView.getBottom() + dpToPx(10));

    }
}
