/*
 * Builds the white rounded agreement panel: a title, a fixed-height scroll area holding the text,
 * and two buttons along the bottom. The constructor derives every size from the screen's shorter
 * side and dp values, creates the child views, and initViews then styles them and adds them
 * through BaseLayout helpers. onMeasure measures each child from its layout params and forces the
 * panel to the derived dialog size. onLayout stacks the title and scroll area from the top and
 * pins both buttons to the bottom edge.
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

public class AgreementContentView extends BaseLayout {

    public final int screenWidth;
    public final int screenHeight;

    public final int horizontalPadding;
    public final int dialogWidth;
    public final int maxWidth;
    public final int dialogHeight;
    public final int buttonHeight;
    public final int scrollHeight;
    public final int contentWidth;

    public final TextView titleView;
    public final TextView agreeButton;
    public final TextView refuseButton;
    public final ScrollView scrollView;
    public final TextView contentView;

    public AgreementContentView(Context context) {
        super(context);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        //真实宽高可以通过getRealMetrics或getRealSize获取
        horizontalPadding = dpToPx(20);
        // Traced for a 1080 x 2340 px screen at density 3: dialogWidth is 1080 - 180 = 900,
        // dialogHeight is min(960, 1080 - 60) = 960, scrollHeight is 960 - 180 - 60 = 720 and
        // contentWidth is 900 - 120 = 780; maxWidth bounds only the height.
        dialogWidth = Math.min(screenWidth, screenHeight) - dpToPx(60);
        maxWidth = dpToPx(320);
        dialogHeight = Math.min(maxWidth, Math.min(screenWidth, screenHeight) - dpToPx(20));
        buttonHeight = dpToPx(30);
        scrollHeight = dialogHeight - (buttonHeight * 2) - dpToPx(20);
        contentWidth = dialogWidth - (horizontalPadding * 2);

        titleView = new TextView(getContext());
        agreeButton = new TextView(getContext());
        refuseButton = new TextView(getContext());
        scrollView = new ScrollView(getContext());
        contentView = new TextView(getContext());
        initViews();
    }

    @Override
    public void applyStyle() {
        // The radius is in pixels, and the rounded corners show because both dialogs give their
        // window a transparent background.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(10);
        setBackground(gd);
    }


    /**
     * 初始化标题、按钮和可滚动的内容区域
     */
    public final void initViews() {

        addTitleView(titleView, "个人信息保护指引");
        titleView.setTextColor(Color.parseColor("#393C44"));

        addButton(agreeButton, "同意");
        GradientDrawable gd = new GradientDrawable();//创建drawable
        // baseColor is already set here because BaseLayout's constructor has finished before
        // initViews runs.
        gd.setColor(baseColor);
        gd.setCornerRadius(10);
        agreeButton.setBackground(gd);
        agreeButton.setTextColor(Color.WHITE);

        addButton(refuseButton, "暂不使用");
        refuseButton.setTextColor(Color.parseColor("#393C44"));

        scrollView.setLayoutParams(new MarginParams(contentWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // The width matches the scroll area, and the height wraps so text longer than scrollHeight
        // can scroll.
        contentView.setLayoutParams(new MarginParams(contentWidth, MarginParams.WRAP_CONTENT));
        contentView.setText("显示的内容");
        contentView.setTextColor(Color.parseColor("#9B9B9B"));
        contentView.setGravity(Gravity.START);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        scrollView.addView(contentView);
    }

    public final void addButton(TextView button, String title) {
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setLayoutParams(new MarginParams(dpToPx(120), buttonHeight));
        button.setGravity(Gravity.CENTER);
        addView(button);
    }

    /**
     * 测量各子view，并把自身尺寸设为对话框的宽高
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size first, because measureChild reads this view's
        // measured size for any WRAP_CONTENT child, such as the title's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(titleView);
        measureChild(agreeButton);
        measureChild(refuseButton);
        measureChild(scrollView);
        measureChild(contentView);

        // The panel always takes the derived dialog size, whatever the parent's specs ask for.
        setMeasuredDimension(dialogWidth, dialogHeight);
    }

    /**
     * 该方法是在Viewgroup的layout方法中调用的
     *
     */
    @Override
    public void onLayout(boolean b, int leftMargin, int topMargin, int widthSize, int heightSize) {

        layoutChild(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);

        // The title must be laid out first, because the scroll area starts at its bottom.
        layoutChild(scrollView, (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2, titleView.getBottom());

        int bottom = refuseButton.getMeasuredHeight();
        // The refuse button sits at the left padding, with its bottom 10dp above the panel's
        // bottom edge.
        layoutChild(refuseButton, horizontalPadding, getMeasuredHeight() - bottom - dpToPx(10));

        // This is laid out after the refuse button so that button's top is known; the true flag
        // measures x from the right, e.g. 900 - 360 - 60 = 480 at density 3.
        layoutChildAligned(agreeButton, horizontalPadding, refuseButton.getTop(), true);
    }
}
