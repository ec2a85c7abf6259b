/*
 * Provides an abstract base view group that builds its children in code. Its constructor resolves
 * sizes and colours, creates a rounded white background drawable and calls the subclass's
 * initViews. The add methods style a TextView, ImageView or EditText, give it fixed-size params
 * and attach it. measureChild, layoutAt and layoutAligned then let subclasses measure each child
 * from those params and place it against the left or right edge during their own measure and
 * layout passes.
 */
package com.alrerix.package_.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.package_.device.ResourceUtil;
import com.alrerix.package_.splash.MarginParams;

abstract public class CustomLayout extends ViewGroup {
    // 屏幕尺寸
    public int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public int screenHeight = getResources().getDisplayMetrics().heightPixels;

    public GradientDrawable background;
    //颜色
    public final int themeColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_base"));
    /**
     * These sizes are computed by dpToPx during field initialisation, before the constructor body
     * calls initViews, so they are ready for subclasses there.
     */
    public final int padding = dpToPx(20);
    public final int margin = dpToPx(20);
    final int smallGap = dpToPx(10);
    public final int gap = dpToPx(10);
    public final int iconSize = dpToPx(35);
    /**
     * The title row height is tied to iconSize, so a title and an icon on one row share the same
     * 35dp height.
     */
    public final int titleHeight = iconSize;
    public final int rowHeight = dpToPx(35);

    final int buttonHeight = dpToPx(35);


    // 字体颜色
    public final int textColor = Color.parseColor("#5A5A5A"); // 灰黑色


    public CustomLayout(Context context, AttributeSet attrs) {
        // A null context is replaced by SWAppDelegate.context before it reaches the View
        // constructor, and -1 is passed as the default style attribute.
        this(context == null ? SWAppDelegate.context : context, attrs, -1);
    }

    public CustomLayout(Context context, AttributeSet attrs, int dfStyleAttr) {
        super(context == null ? SWAppDelegate.context : context, attrs, dfStyleAttr);

        // initViews runs inside this constructor, so when a subclass implements it, that
        // subclass's own field initialisers and constructor body have not run yet, and any
        // subclass fields it reads still hold default values.
        initBackground();
        initViews();
    }

    public final void initBackground() {
        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 设置圆角
        int radius = 20;
        // The radius is 20 raw pixels, because setCornerRadius is not scaled by density.
        background.setCornerRadius(radius);
        // 计算圆角半径
        int radiusSize = Math.min(screenWidth, screenHeight);
        radius = dpToPx(20);
    }

    abstract public void initViews();


    public void addButton(TextView button, String text) {
        // Each button gets its own rounded theme-colour shape with a 10 px corner and a fixed size
        // of 100dp by rowHeight.
        GradientDrawable shape=new GradientDrawable();
        //设置背景颜色
        shape.setColor(themeColor);
        //设置圆角
        shape.setCornerRadius(10);
        button.setLayoutParams(new MarginParams(dpToPx(100), rowHeight));
        button.setText(text);
        button.setPadding(0,dpToPx(2),0,dpToPx(2));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setBackground(shape);
        addView(button);
    }

    public void addImage(ImageView icon, int with, int height, String drawableName) {

        // Width and height are used as given, in pixels, with no dp conversion.
        MarginParams layoutParams = new MarginParams(with, height);
        icon.setLayoutParams(layoutParams);
        icon.setImageDrawable(loadDrawable(drawableName));
        addView(icon);
    }
    // ----------- 控件添加方法（支持 margin） ----------

    public void addTitle(TextView title, String titleText) {
        // The width wraps the text while the height is fixed to titleHeight, so getChildWidthSpec
        // later bounds the width by this layout's width.
        MarginParams lp = new MarginParams(
                LayoutParams.WRAP_CONTENT, titleHeight);
        title.setLayoutParams(lp);
        title.setText(titleText);
        // 设置文字加粗
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 设置字体大小
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 设置字体颜色
        title.setTextColor(textColor);
        // 设置文字居中
        title.setGravity(Gravity.CENTER);
        addView(title);
    }

    public void addIcon(ImageView icon, String drawableName) {
        MarginParams lp = new MarginParams(
                iconSize, iconSize);
        icon.setLayoutParams(lp);

        icon.setImageDrawable(loadDrawable(drawableName));
        addView(icon);
    }

    // 添加输入框（EditText）
    public void addInputField(EditText et, int width,int height, String hint) {
        MarginParams lp = new MarginParams(
                width, height);

        et.setLayoutParams(lp);
        // Clearing the background removes the platform's default field decoration.
        et.setBackground(null);
        et.setHint(hint);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        et.setPadding(dpToPx(5),dpToPx(2),dpToPx(5),dpToPx(2));
        et.setGravity(Gravity.CENTER_VERTICAL);
        addView(et);
    }

    //-----------utils tools 工具类----------
    public final int dpToPx(int dp) {
        // Scales by the system display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: at density 2.625, 35dp is 91.875, plus 0.5 gives 92.375, so the result is
        // 92.
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        ) + 0.5f);
    }

    public final Drawable loadDrawable(String name) {
        // The drawable id is looked up by resource name through ResourceUtil on each call.
        return getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), name));
    }


    // ----------- 测量 + 左右对齐 helper ----------
    public final void measureChild(View child) {
        // Both specs use this layout's current measured size, so the subclass should call
        // setMeasuredDimension before measuring children that use WRAP_CONTENT or MATCH_PARENT.
        int widthSpec = getChildWidthSpec(child, this);
        int heightSpec = getChildHeightSpec(child, this);
        child.measure(widthSpec, heightSpec);
    }

    public final int getChildWidthSpec(View child, ViewGroup parent) {
        int width = child.getLayoutParams().width;
        // WRAP_CONTENT lets the child be at most the parent's width, MATCH_PARENT forces exactly
        // that width, any other nonzero value is an exact pixel width, and zero is rejected.
        if (width == LayoutParams.WRAP_CONTENT) {
            return atMostSpec(parent.getMeasuredWidth());
        } else if (width == LayoutParams.MATCH_PARENT) {
            return exactSpec(parent.getMeasuredWidth());
        } else if (width != 0) {
            return exactSpec(width);
        } else {
            throw new IllegalArgumentException("width must be not zero");
        }
    }

    public final int exactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    public final int atMostSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    public final int getChildHeightSpec(View child, ViewGroup parent) {
        int height = child.getLayoutParams().height;
        // WRAP_CONTENT is bounded by the parent's height; any other nonzero value, taken as it is,
        // becomes an exact height, and zero throws.
        if (height == LayoutParams.WRAP_CONTENT) {
            return atMostSpec(parent.getMeasuredHeight());
        } else if (height != 0) {
            return exactSpec(height);
        } else {
            throw new IllegalArgumentException("height must be not zero");
        }
    }

    public void layoutAt(View child, int left, int top) {
        // The child keeps its measured size; only its top-left corner is chosen here.
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    // 左右对齐
    public void layoutAligned(View child, int marginLeft, int top, boolean alignRight) {
        if (alignRight) {
            // With alignRight, marginLeft is measured from the right edge: a 600 px wide layout
            // with a 200 px child and a 40 px margin gives left 360 and right 560.
            int right = getMeasuredWidth() - child.getMeasuredWidth() - marginLeft;
            layoutAt(child, right, top);
        } else {
            layoutAt(child, marginLeft, top);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows child pressed states at once, without the delay used for scrolling
        // containers.
        return false;
    }
}
