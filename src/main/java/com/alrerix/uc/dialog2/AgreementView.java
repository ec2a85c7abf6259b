/*
 * Builds the fixed-size, white, rounded card shown by AgreementDialog: a title, a scrollable
 * content text and two buttons. Field initializers compute every dimension from the screen size.
 * The constructors then add the children in initViews. onMeasure forces the card to dialogWidth by
 * dialogHeight whatever the parent offers, and onLayout stacks the title, the scroll area and the
 * buttons from top to bottom. The dialog reads the public views directly to set text and click
 * handlers.
 */
package com.alrerix.uc.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrerix.uc.widget.BaseFormLayout;
import com.alrerix.uc.widget.SizedLayoutParams;

public class AgreementView extends BaseFormLayout {
    /**
     * The screen size is read once, when the view is created, so every size below is fixed for
     * this instance.
     */
    private final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    private final int padding3 = this.dpToPx(20);
    /**
     * Worked example in dpToPx units with a shorter screen side of 400: dialogWidth = 400 − 60 =
     * 340, dialogHeight = min(320, 380) = 320, contentHeight = 320 − 60 − 28 = 232, contentWidth =
     * 340 − 40 = 300.
     */
    private final int dialogWidth = Math.min(screenWidth, screenHeight) - dpToPx(60);
    private final int maxWidth = dpToPx(320);
    private final int dialogHeight = Math.min(maxWidth, Math.min(screenWidth, screenHeight) - dpToPx(20));
    private final int buttonHeight = dpToPx(30);
    /**
     * Leaves room below the scroll area for the two buttons, each buttonHeight tall, plus 28 units
     * of margin.
     */
    private final int contentHeight = dialogHeight - (buttonHeight * 2) - dpToPx(28);
    private final int contentWidth = dialogWidth - (padding3 * 2);


    public final TextView titleView = new TextView(getContext());
    public final TextView agreeButton = new TextView(getContext());
    public final TextView refuseButton = new TextView(getContext());

    private final ScrollView scrollView = new ScrollView(getContext());
    public final TextView contentText = new TextView(getContext());


    public AgreementView(Context context) {
        super(context);
        // This runs after the field initializers, so all the child views already exist when
        // initViews adds them.
        initViews();
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void initContent() {
        // Gives the card a white fill with rounded corners; the dialog window is transparent, so
        // these corners show.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE); // 主背景色
        float roundRadius = 10;
        gd.setCornerRadius(roundRadius);
        this.setBackground(gd);
    }

    private void initViews() {
        // 添加标题
        this.addTitle(this.titleView, "个人信息保护指引");
        this.titleView.setTextColor(Color.parseColor("#393C44"));

        // 同意按钮
        this.addButton(this.agreeButton, "同意");
        GradientDrawable gd = new GradientDrawable();
        // The agree button's fill comes from the inherited baseColor, while the refuse button is
        // given no background here.
        gd.setColor(this.baseColor);
        float roundRadius = 10;
        gd.setCornerRadius(roundRadius);
        this.agreeButton.setBackground(gd);
        this.agreeButton.setTextColor(Color.parseColor("#393C44")); // 按钮字体颜色
        this.agreeButton.setTypeface(Typeface.DEFAULT_BOLD); // 设置粗体样式

        // 拒绝按钮
        this.addButton(this.refuseButton, "暂不使用");
        this.refuseButton.setTextColor(Color.parseColor("#9B9B9B")); // 按钮字体颜色

        // 内容框
        this.scrollView.setLayoutParams(new SizedLayoutParams(contentWidth, contentHeight)); // 设置内容区域大小
        this.scrollView.setVerticalScrollBarEnabled(false); // 去除滚动条
        this.addView(this.scrollView);

        // 内容文本
        this.contentText.setLayoutParams(new SizedLayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Placeholder text; AgreementDialog replaces it in onCreate.
        this.contentText.setText("显示的内容");
        this.contentText.setTextColor(Color.parseColor("#9B9B9B"));
        this.contentText.setGravity(Gravity.START); // 设置靠起始边对齐
        this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.scrollView.addView(this.contentText);
    }

    /**
     * 添加一个按钮到视图中。
     *
     * @param textView 要添加的按钮视图
     * @param text     按钮显示的文本
     */
    private void addButton(TextView textView, String text) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置文本大小为14sp
        // Every button gets the same 120-unit width and buttonHeight, whatever the length of its
        // label.
        textView.setLayoutParams(new SizedLayoutParams(dpToPx(120), buttonHeight)); // 设置按钮的宽度和高度
        textView.setGravity(Gravity.CENTER); // 设置文本居中对齐
        this.addView(textView); // 将按钮视图添加到布局中
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子元素
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 测量子视图
        this.measureChild(this.titleView);
        this.measureChild(this.agreeButton);
        this.measureChild(this.refuseButton);
        this.measureChild(this.scrollView);
        this.measureChild(this.contentText);

        // 测量总视图大小
        this.setMeasuredDimension(dialogWidth, dialogHeight); // 设置对话框的宽高
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 标题位置设置在顶部
        int paddingTop = 0;
        // Order matters here: each later call reads getBottom or getTop of a view placed earlier
        // in this pass, so the title must come before the scroll area and the refuse button before
        // the agree button.
        this.layoutAt(this.titleView, (getMeasuredWidth() - this.titleView.getMeasuredWidth()) / 2, paddingTop);
        // 内容框位置设置在中间
        this.layoutAt(this.scrollView, (getMeasuredWidth() - this.scrollView.getMeasuredWidth()) / 2, this.titleView.getBottom());
        // 暂不使用按钮位置设置在底部
        this.layoutAt(this.refuseButton, padding3, this.getMeasuredHeight() - this.refuseButton.getMeasuredHeight() - dpToPx(10));
        // 同意按钮位置设置在暂不使用按钮上方
        this.layoutAtPosition(this.agreeButton, padding3, this.refuseButton.getTop(), true);
    }
}
