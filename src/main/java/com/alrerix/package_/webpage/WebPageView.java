/*
 * Hosts one WebView sized to the display metrics captured at construction and places it at the top
 * edge, centered horizontally. The view has no background of its own, and its measured size is
 * fixed to those captured values.
 */
package com.alrerix.package_.webpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alrerix.package_.splash.MarginParams;
import com.alrerix.package_.ui.CustomLayout;

public class WebPageView extends CustomLayout {

    /**
     * These are read once while fields initialize, before webView is created. Being final, they
     * keep the original size if the display later rotates.
     */
    public final int screenWidth2 = getResources().getDisplayMetrics().widthPixels;
    public final int screenHeight2 = getResources().getDisplayMetrics().heightPixels;
    public final WebView webView;

    public WebPageView(Context context) {
        this(context, null);
    }

    public WebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(getContext());
        initView();
    }

    /**
     * This is left empty, so this view draws no background of its own.
     */
    @Override
    public void initViews() {
    }

    // Full-screen, transparent web view without scroll bars or overscroll glow
    public final void initView() {
        webView.setLayoutParams(new MarginParams(screenWidth2, screenHeight2));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(webView);
        // The size is fixed to the captured display size whatever the parent offers.
        setMeasuredDimension(screenWidth2, screenHeight2);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // x works out to 0 when the web view measures its requested full width.
        layoutAt(webView, (getMeasuredWidth() - webView.getMeasuredWidth()) / 2, 0);
    }
}
