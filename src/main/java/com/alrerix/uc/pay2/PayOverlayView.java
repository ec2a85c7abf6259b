/*
 * Full-screen translucent backdrop that holds one PayContentView and centres it both ways.
 */
package com.alrerix.uc.pay2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alrerix.uc.dialog.AbstractLayout;
import com.alrerix.uc.widget.SizedLayoutParams;

public class PayOverlayView extends AbstractLayout {
    public final PayContentView payView = new PayContentView(getContext());

    @Override
    public void initContent() {
        setBackgroundColor(Color.parseColor("#55000000"));
    }

    public PayOverlayView(Context context) {
        this(context, null);
    }

    public PayOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The child's layout params copy the panel's own fixed width and height.
        LayoutParams lp = new SizedLayoutParams(payView.contentWidth, payView.contentHeight);
        payView.setLayoutParams(lp);
        addView(payView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(payView);
        // The overlay reports the full screen size and ignores the parent's measure specs.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centring: a 1000x960 panel on a 1080x1920 screen lands at x = 40, y = 480.
        int x = (getMeasuredWidth() - payView.getMeasuredWidth()) / 2;
        int y = (getMeasuredHeight() - payView.getMeasuredHeight()) / 2;
        layoutAt(payView, x, y);
    }
}
