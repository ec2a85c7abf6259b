/*
 * Builds a fixed-size white card with a title, a gray text area inside a ScrollView and a centred
 * acknowledgement button. Every size comes from display metrics in field initializers: width is
 * based on the screen's short side and height is capped at 220dp. initViews then adds the children
 * with those sizes. onMeasure measures the four views through BaseLayout helpers and forces the
 * card to contentWidth by contentHeight, and onLayout stacks the title, the scroll area and the
 * button.
 */
package com.alrerix.package_.agreement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrerix.package_.splash.BaseLayout;
import com.alrerix.package_.splash.MarginParams;

/**
 * 协议展示页面（权限/隐私）
 */

public class PermissionAgreementView extends BaseLayout {

    // 手机屏幕尺寸
    public final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    /**
     * For example, on a 1080x2340 screen where dpToPx(n) yields 3n: contentWidth is 1080-180=900,
     * contentHeight is min(660, 1020)=660, scrollHeight is 660-180-120=360 and innerWidth is
     * 900-120=780 pixels.
     */
    public final int screenHeight = getResources().getDisplayMetrics().heightPixels;

    // 水平外边距
    public final int horizontalMargin = dpToPx(20);
    // 布局宽度（屏幕短边减去 60dp）
    public final int contentWidth = Math.min(screenWidth, screenHeight) - dpToPx(60);
    // 布局最大高度
    public final int maxDialogHeight = dpToPx(220);
    // 布局高度，不超过屏幕短边减去 20dp
    public final int contentHeight = Math.min(maxDialogHeight, Math.min(screenWidth, screenHeight) - dpToPx(20));
    // 垂直间距
    public final int verticalPadding2 = dpToPx(30);
    // 内容的高度
    public final int scrollHeight = contentHeight - verticalPadding2 * 2 - dpToPx(40);
    // 内容的宽度
    public final int innerWidth = contentWidth - horizontalMargin * 2;

    /**
     * Children are built in field initializers, which run after super(context) and before the
     * constructor body, so initViews finds them ready.
     */
    public final TextView titleView = new TextView(getContext());
    public final TextView agreeButton = new TextView(getContext());
    public final ScrollView scrollView = new ScrollView(getContext());
    public final TextView contentView = new TextView(getContext());

    public PermissionAgreementView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void applyStyle() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // GradientDrawable radii are raw pixels, so this 10 is not scaled by density.
        background.setCornerRadius(10);
        this.setBackground(background);
    }

    public final void initViews() {
        addTitleView(titleView, "权限使用说明");

        // 标题文字颜色
        titleView.setTextColor(Color.parseColor("#393C44"));

        addTextButton(agreeButton, "我已阅读");
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(baseColor);
        buttonBackground.setCornerRadius(10);
        agreeButton.setBackground(buttonBackground);
        agreeButton.setTextColor(Color.WHITE);

        scrollView.setLayoutParams(new MarginParams(innerWidth, scrollHeight));
        //不显示滚动条
        scrollView.setVerticalScrollBarEnabled(false);

        addView(scrollView);

        contentView.setLayoutParams(new MarginParams(innerWidth, scrollHeight));
        contentView.setText("显示的内容");
        contentView.setTextColor(Color.parseColor("#9B9B9B"));
        // 文字垂直居中
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        scrollView.addView(contentView);
    }

    public final void addTextButton(TextView child, String title) {
        child.setText(title);
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The button is 120dp wide and verticalPadding2 high, matching one of the two
        // verticalPadding2 gaps reserved when scrollHeight is computed.
        child.setLayoutParams(new MarginParams(dpToPx(120), verticalPadding2));
        child.setGravity(Gravity.CENTER);
        addView(child);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The card ignores the parent's specs: after measuring each child, including contentView
        // nested in scrollView, it always reports contentWidth by contentHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(agreeButton);
        measureChild(scrollView);
        measureChild(contentView);
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChild(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        // The scroll area starts at the title's bottom, which is already set because the title is
        // laid out first.
        layoutChild(scrollView, (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2, titleView.getBottom());
        // 按钮水平居中，贴近底部
        layoutChild(agreeButton, (getMeasuredWidth() - agreeButton.getMeasuredWidth()) / 2, getMeasuredHeight() - agreeButton.getMeasuredHeight() - dpToPx(10));
    }
}
