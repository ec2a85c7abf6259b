/*
 * Covers the screen with a semi-transparent black overlay that holds one NoticeView and centers
 * it. The child's layout size comes from NoticeView's panelWidth and panelHeight, which are
 * already set when its constructor returns.
 */
package com.alrerix.package_.notice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alrerix.package_.splash.MarginParams;
import com.alrerix.package_.ui.CustomLayout;

public class NoticePanel extends CustomLayout {

    public final NoticeView content;

    public NoticePanel(Context context) {
        this(context, null);
    }

    public NoticePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new NoticeView(getContext());
        initView();
    }

    @Override
    public void initViews() {
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    public final void initView() {
        content.setLayoutParams(new MarginParams(content.panelWidth, content.panelHeight));
        addView(content);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content);
        // Super is not called here and only the child is measured, so this view is always
        // screen-sized whatever the parent offers.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    // Centers the notice panel on the screen
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, a 1080x1920 screen with a 960x960 panel puts the panel's top-left corner at
        // (60, 480).
        layoutAt(content, (getMeasuredWidth() - content.getMeasuredWidth()) / 2, (getMeasuredHeight() - content.getMeasuredHeight()) / 2);
    }
}
