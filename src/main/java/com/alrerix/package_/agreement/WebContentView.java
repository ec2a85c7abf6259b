/*
 * Builds the full-height card shown by AgreementDialog2: a centred title, a close image at the
 * left of the title row and a WebView below them. The card is as wide as the screen's short side
 * and as tall as the whole screen. onMeasure measures the three children and forces that size, and
 * onLayout centres the title and the WebView and vertically centres the close image on the title
 * row.
 */
package com.alrerix.package_.agreement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.package_.splash.BaseLayout;
import com.alrerix.package_.splash.MarginParams;

public class WebContentView extends BaseLayout {

    // 屏幕尺寸
    public final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    // 详情页面边长
    public final int minSize = Math.min(screenWidth, screenHeight);
    public final TextView titleView = new TextView(getContext());
    public final ImageView closeButton = new ImageView(getContext());
    public final WebView webView = new WebView(getContext());

    public WebContentView(Context context) {
        this(context, null);
    }

    public WebContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void applyStyle() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radius 20 is in raw pixels, unscaled by density.
        background.setCornerRadius(20);
        this.setBackground(background);
    }

    public final void initViews() {
        addTitleView(titleView, "服务协议");
        titleView.setTextColor(Color.parseColor("#393C44"));

        addImageView(closeButton, "sw_png_back_grey");

        // The WebView is 10dp narrower than the card on each side, and its height is the screen
        // height minus itemHeight and 20dp for the title row and gaps.
        webView.setLayoutParams(new MarginParams(minSize - dpToPx(10) * 2, screenHeight - itemHeight - dpToPx(20)));

        addView(webView);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(titleView);
        measureChild(closeButton);
        measureChild(webView);
        setMeasuredDimension(minSize, screenHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChild(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        layoutChild(closeButton, dpToPx(10), (titleView.getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2);
        layoutChild(webView, (getMeasuredWidth() - webView.getMeasuredWidth()) / 2, titleView.getBottom() + dpToPx(10));
    }

}
