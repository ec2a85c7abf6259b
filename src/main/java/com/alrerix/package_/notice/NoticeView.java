/*
 * Builds a fixed-size notice panel with a title row, a close icon and a WebView below them. The
 * width is the shorter screen side minus padding on both sides. The height is that side minus
 * 20dp, capped at 320dp. initWebView derives the WebView's size from these values, and NoticePanel
 * reads panelWidth and panelHeight directly to size this view.
 */
package com.alrerix.package_.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.package_.splash.MarginParams;
import com.alrerix.package_.ui.CustomLayout;

public class NoticeView extends CustomLayout {

    public final int panelWidth;
    public final int maxPanelWidth;
    public final int panelHeight;
    public final TextView titleView;
    public final ImageView closeButton;
    public final WebView webView;
    // CustomLayout's own gaps, which are package-private there.
    private final int smallGap = dpToPx(10), buttonHeight = dpToPx(35);

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelWidth = Math.min(screenWidth, screenHeight) - padding * 2;
        maxPanelWidth = dpToPx(320);
        // maxPanelWidth only caps the height here. At density 3 on a 1080px short side, the cap is
        // 960 against 1080 - 60 = 1020, which gives panelHeight 960.
        panelHeight = Math.min(maxPanelWidth, Math.min(screenWidth, screenHeight) - dpToPx(20));
        titleView = new TextView(getContext());
        closeButton = new ImageView(getContext());
        webView = new WebView(getContext());
        initViews2();
    }

    @Override
    public void initViews() {
        setBackground(background);
    }

    // The web view fills the panel below the title bar
    public final void initWebView() {
        // The height comes to panelHeight minus 50dp in total, so at density 3 with panelHeight
        // 960 it leaves 810px.
        webView.setLayoutParams(new MarginParams(panelWidth - dpToPx(30), panelHeight - buttonHeight - smallGap - dpToPx(5)));
        addView(webView);
    }

    public final void initViews2() {
        addTitle(titleView, "");
        addIcon(closeButton, "sw_png_close_grey");
        initWebView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeButton);
        measureChild(webView);
        setMeasuredDimension(panelWidth, panelHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAt(titleView, panelWidth / 2 - titleView.getMeasuredWidth() / 2, 0);
        layoutAligned(closeButton, dpToPx(15), titleView.getMeasuredHeight() / 2 - closeButton.getMeasuredHeight() / 2, true);
        // The web view sits smallGap below the title, so if the title measures buttonHeight tall,
        // 5dp remain below the web view.
        layoutAt(webView, panelWidth / 2 - webView.getMeasuredWidth() / 2, titleView.getBottom() + smallGap);
    }
}
