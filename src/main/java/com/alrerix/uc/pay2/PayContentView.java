/*
 * Builds the payment panel: a centred title, a close icon in the title row and a WebView below,
 * all sized from the shorter screen side. The sizes are fixed in final fields when the object is
 * created, and the constructor adds the children. onMeasure measures each child and then forces
 * the panel to contentWidth by contentHeight. onLayout then places the WebView under the title's
 * bottom edge.
 */
package com.alrerix.uc.pay2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.uc.dialog.AbstractLayout;
import com.alrerix.uc.widget.SizedLayoutParams;

/**
 * 支付sdk界面相关代码
 */
public class PayContentView extends AbstractLayout {
    public final int contentWidth = Math.min(screenWidth, screenHeight) - 2 * largeSpacing;
    private final int maxWidth = dpToPx(320);
    /**
     * Height is the smaller of 320dp and the short side less 20dp; at density 3 on a 1080x1920
     * screen that is min(960, 1020) = 960 px.
     */
    public final int contentHeight = Math.min(maxWidth, Math.min(screenWidth, screenHeight) - dpToPx(20));

    public final TextView titleView = new TextView(getContext());
    public final ImageView closeButton = new ImageView(getContext());
    public final WebView webView = new WebView(getContext());

    public PayContentView(Context context) {
        this(context, null);
    }

    public PayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void initContent() {
        setBackground(background);
    }

    private void initViews() {
        addTitle(titleView, "支付中心");
        addIcon(closeButton, "sw_png_close_grey");

        addWebView();
    }

    private void addWebView() {
        // The WebView gets the panel height left after the title row, the small gap and a further
        // 5dp.
        LayoutParams lp = new SizedLayoutParams(contentWidth - dpToPx(30),
                contentHeight - titleHeight - tinySpacing - dpToPx(5));

        webView.setLayoutParams(lp);
        addView(webView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeButton);
        measureChild(webView);
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centred horizontally: with contentWidth 1000 and a 200 px title, x = 500 - 100 = 400.
        int x = contentWidth / 2 - titleView.getMeasuredWidth() / 2;
        layoutAt(titleView, x, 0);
        layoutAligned(closeButton, dpToPx(15), titleView.getMeasuredHeight() / 2 - closeButton.getMeasuredHeight() / 2, true);
        int webViewLeft = contentWidth / 2 - webView.getMeasuredWidth() / 2;
        layoutAt(webView, webViewLeft, titleView.getBottom() + tinySpacing);
    }
}
