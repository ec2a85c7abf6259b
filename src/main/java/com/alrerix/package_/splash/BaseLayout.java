/*
 * Base ViewGroup for the hand-measured layouts here: it stores dp-derived sizes and colours that
 * ResourceUtil reads by name, and offers helpers that create a child with MarginParams and add it.
 * Subclasses measure each child with measureChild, which turns the child's layout params into
 * measure specs. They then set their own size and place children at their measured sizes with
 * layoutChild or layoutChildAligned. The constructor calls onPostInit and then applyStyle as its
 * last steps, before any subclass field is assigned.
 */
package com.alrerix.package_.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.package_.device.ResourceUtil;

public abstract class BaseLayout extends ViewGroup {

    public final int elevation;
    public final int padding;

    public final int itemHeight;

    public final int baseColor;
    /**
     * This initialiser runs after the ViewGroup constructor returns but before the constructor
     * body, so getContext() is already usable.
     */
    public final int darkGreyColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_dark_grey"));
    public final int verticalPadding;
    public final int buttonHeight;
    public final int iconSize;

    public BaseLayout(Context context) {
        super(context != null ? context : SWAppDelegate.context);
        elevation = dpToPx(2);
        baseColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_base"));
        int mBorderColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_grey"));
        dpToPx(35);
        buttonHeight = dpToPx(30);
        dpToPx(25);
        padding = dpToPx(3);
        iconSize = dpToPx(30);
        itemHeight = dpToPx(45);
        verticalPadding = dpToPx(2);
        // These calls run inside the superclass constructor: overrides can use the fields set
        // above, but they see subclass fields still unset (null or zero).
        onPostInit();
        applyStyle();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context != null ? context : SWAppDelegate.context, attrs);

        elevation = dpToPx(2);
        baseColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_base"));
        int mBorderColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_grey"));
        dpToPx(35);
        buttonHeight = dpToPx(30);
        dpToPx(25);
        padding = dpToPx(3);
        iconSize = dpToPx(30);
        itemHeight = dpToPx(45);
        verticalPadding = dpToPx(2);
        onPostInit();
        applyStyle();
    }

    public abstract void applyStyle();

    @SuppressWarnings("unused")
    public void onPostInit() {

    }

    /**
     * This has no effect below API 21, where view elevation does not exist.
     */
    public void setElevation(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(elevation);
        }
    }

    /**
     * The icon is a square of iconSize pixels, and its drawable is looked up by resource name.
     */
    public void addImageView(ImageView icon, String iconName) {
        icon.setLayoutParams(new MarginParams(iconSize, iconSize));
        icon.setImageDrawable(loadDrawable(iconName));
        addView(icon);
    }

    @SuppressWarnings("unused")
    public void addTitleView(TextView title, String titleText) {
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(baseColor);
        title.setLayoutParams(new MarginParams(MarginParams.WRAP_CONTENT, itemHeight));
        title.setGravity(Gravity.CENTER);
        addView(title);
    }

    /**
     * Converts using the system display metrics rather than this view's resources, and rounds to
     * nearest: at density 2.75, 3dp is 8.25 + 0.5 = 8.75, truncated to 8, and 2dp is 6.
     */
    public final int dpToPx(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    public final Drawable loadDrawable(String name) {
        int id = ResourceUtil.getDrawableId(getContext(), name);
        return getResources().getDrawable(id);
    }

    @SuppressWarnings("unused")
    public void layoutChild(View child, int startX, int startY) {
        child.layout(startX, startY, startX + child.getMeasuredWidth(),
                startY + child.getMeasuredHeight());
    }

    @SuppressWarnings("unused")
    public void layoutChildAligned(View child, int margin, int startY, boolean rtl) {
        // With rtl, the margin is taken from the right edge: a parent of 900, a child of 360 and a
        // margin of 60 give x = 480; otherwise x is the margin itself.
        if (rtl) {
            int startX = getMeasuredWidth() - child.getMeasuredWidth() - margin;
            layoutChild(child, startX, startY);
        } else {
            child.layout(margin, startY, margin + child.getMeasuredWidth(),
                    startY + child.getMeasuredHeight());
        }
    }

    /**
     * This reads the child's layout params, so they must already be set, and for wrap-content
     * sizes this view's own measured size must already be set.
     */
    public final void measureChild(View view) {
        int widthSpec = getChildWidthSpec(view, this);
        int heightSpec = getChildHeightSpec(view, this);
        view.measure(widthSpec, heightSpec);
    }

    public final int getChildWidthSpec(View child, ViewGroup parent) {
        int width = child.getLayoutParams().width;
        // WRAP_CONTENT gives an AT_MOST spec bounded by the parent's current measured width, 0 is
        // rejected with IllegalArgumentException, and any other value becomes an EXACTLY spec.
        switch (width) {
            case LayoutParams.WRAP_CONTENT:
                return atMostSpec(parent.getMeasuredWidth());
            case 0:
                throw new IllegalArgumentException("width must be not zero");
            default:
                return exactSpec(width);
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
        // Applies the same rules as the width spec, to the height.
        switch (height) {
            case LayoutParams.WRAP_CONTENT:
                return atMostSpec(parent.getMeasuredHeight());
            case 0:
                throw new IllegalArgumentException("height must be not zero");
            default:
                return exactSpec(height);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void onLayout(boolean b, int leftMargin, int topMargin, int widthSize, int heightSize) {

    }

    /**
     * Each call creates and adds a new checkbox of wrap-content size, and the caller positions it.
     */
    public final CheckBox getCheckbox() {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setLayoutParams(new MarginParams(MarginParams.WRAP_CONTENT, MarginParams.WRAP_CONTENT));
        addView(checkBox);
        return checkBox;
    }

    /**
     * The text comes from a named string resource and is drawn in darkGreyColor at 12sp, with
     * verticalPadding above and below; each call adds a new view.
     */
    public final TextView getReadAndAgreeTextView() {
        TextView readAndAgreeTextView = new TextView(getContext());
        readAndAgreeTextView.setLayoutParams(new MarginParams(MarginParams.WRAP_CONTENT, MarginParams.WRAP_CONTENT));
        readAndAgreeTextView.setText(ResourceUtil.getString(getContext(),"bok_string_protocol_agree_text"));
        readAndAgreeTextView.setPadding(0, verticalPadding, 0, verticalPadding);
        readAndAgreeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        readAndAgreeTextView.setTextColor(darkGreyColor);
        addView(readAndAgreeTextView);
        return readAndAgreeTextView;
    }

    /**
     * Same as getReadAndAgreeTextView, but with a different string resource and text in baseColor.
     */
    public final TextView getProtocolTextView() {
        TextView protocolTextView = new TextView(getContext());
        protocolTextView.setLayoutParams(new MarginParams(MarginParams.WRAP_CONTENT, MarginParams.WRAP_CONTENT));
        protocolTextView.setText(ResourceUtil.getString(getContext(),"bok_string_user_register_protocol_text"));
        protocolTextView.setPadding(0, verticalPadding, 0, verticalPadding);
        protocolTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        protocolTextView.setTextColor(baseColor);
        addView(protocolTextView);
        return protocolTextView;
    }

}
