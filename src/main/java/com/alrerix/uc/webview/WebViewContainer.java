/*
 * Full-screen host for a single WebView; both are sized from the display metrics read when the
 * container is created. Because those values sit in final fields, later size changes such as
 * rotation are not picked up.
 */
package com.alrerix.uc.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.alrerix.uc.dialog.AbstractLayout;
import com.alrerix.uc.widget.SizedLayoutParams;

public class WebViewContainer extends AbstractLayout {
    public final int screenWidth3 = getResources().getDisplayMetrics().widthPixels;
    private final int screenHeight3 = getResources().getDisplayMetrics().heightPixels;
    private final float ratio = 1.5f;

    public final WebView webView = new WebView(getContext());

    public WebViewContainer(Context context) {
        this(context, null);
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    @Override
    public void initContent() {
    }

    private void setupWebView() {
        // The WebView gets exactly the screen size captured above.
        LayoutParams lp = new SizedLayoutParams(screenWidth3 , screenHeight3);
        webView.setLayoutParams(lp);
        // Scrollbars and overscroll effects are turned off and the background is fully
        // transparent, so only the page content shows.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(0x00);
        addView(webView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(webView);
        // Reports the captured screen size whatever the parent's specs.
        setMeasuredDimension(screenWidth3, screenHeight3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres horizontally, so a screen-wide WebView gets x = 0; the top is pinned to 0.
        int x = (getMeasuredWidth() - webView.getMeasuredWidth()) / 2;
        layoutAt(webView, x, 0);
    }
}
