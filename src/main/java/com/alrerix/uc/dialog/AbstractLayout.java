/*
 * Provides a base ViewGroup for dialog-style screens whose views are built in code. The
 * constructor creates a white rounded background drawable and derives lineLength from the shorter
 * screen side. It then calls the subclass's initContent. The add and style helpers each give a
 * view fixed-size SizedLayoutParams and append it to this group. onLayout places nothing here, so
 * a subclass measures children with measureChild once its own size is set and positions them with
 * layoutAt, layoutAligned or layoutRight. dp sizes become pixels through the system display
 * metrics, and addInputFilter limits an EditText to at most 20 ASCII letters and digits.
 */
package com.alrerix.uc.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.ToastUtil;
import com.alrerix.uc.widget.SizedLayoutParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractLayout extends ViewGroup {

    /**
     * Called from the constructor after initBackground, so background and lineLength are ready,
     * but the subclass's own field initializers have not run yet when it executes.
     */
    protected abstract void initContent();

    /**
     * Shorter screen side minus 20dp; e.g. 1080x1920 pixels at density 3 gives 1080 - 60 = 1020.
     */
    protected int lineLength;

    protected GradientDrawable background;

    /**
     * Captured once from this view's resources when the instance is created, after super() has
     * returned.
     */
    public int screenWidth = getResources().getDisplayMetrics().widthPixels;

    public int screenHeight = getResources().getDisplayMetrics().heightPixels;

    /**
     * Parsed from a color string resource looked up by name; Color.parseColor throws
     * IllegalArgumentException if that string is not a recognized color, which aborts
     * construction.
     */
    public final int primaryColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "sw_color_base"));

    protected final int largeSpacing = dpToPx(20);

    protected final int mediumSpacing = dpToPx(20);

    protected final int smallSpacing = dpToPx(10);

    protected final int tinySpacing = dpToPx(10);

    protected final int buttonHeight = dpToPx(35);

    protected final int inputHeight = dpToPx(35);

    /**
     * In sp, not pixels: addTitle applies it with COMPLEX_UNIT_SP.
     */
    protected final int titleTextSize = 18;

    protected final int titleHeight = dpToPx(35);

    protected final int titleColor = Color.parseColor("#5A5A5A");

    protected final int iconSize = dpToPx(35);

    public AbstractLayout(Context context) {
        this(context, null);
    }

    public AbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbstractLayout(Context context, AttributeSet attrs, int theme) {
        // Falls back to the application-wide context when none is passed; the -1 goes to the
        // ViewGroup constructor as the default style attribute.
        super(context != null ? context : SWApplication.context, attrs, theme);
        // Order matters: initContent may rely on background and lineLength, which initBackground
        // sets first.
        initBackground();
        initContent();
    }

    private void initBackground() {
        // initialize background
        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radius is in raw pixels, unlike the dp-converted sizes elsewhere.
        background.setCornerRadius(20);
        int min = Math.min(screenWidth, screenHeight);
        lineLength = min - dpToPx(20);
    }

    /**
     * Positions nothing, so a subclass that wants its children placed must override this, for
     * example with layoutAt.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false tells the framework this group does not scroll, so children show their
        // pressed state at once instead of after a tap delay.
        return false;
    }

    /**
     * Gives a TextView a fixed 100dp by inputHeight size, white 14sp centered text and a rounded
     * fill in primaryColor, then appends it; the local background shadows the field, so the dialog
     * background is left alone.
     */
    public void styleButton(TextView button, String title) {
        // initialize background
        GradientDrawable background = new GradientDrawable();
        background.setColor(primaryColor);
        background.setCornerRadius(10);
        SizedLayoutParams params = new SizedLayoutParams(dpToPx(100), inputHeight);
        button.setLayoutParams(params);
        button.setText(title);
        button.setPadding(0, dpToPx(2), 0, dpToPx(2));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        addView(button);
    }

    protected void addImage(ImageView imageView, int width, int height, String drawableName) {
        SizedLayoutParams layoutParams = new SizedLayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(loadDrawable(drawableName));
        addView(imageView);
    }

    protected void addTitle(TextView textView, String title) {
        // initialize layout params
        SizedLayoutParams layoutParams = new SizedLayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
        textView.setLayoutParams(layoutParams);
        textView.setText(title);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        textView.setTextColor(titleColor);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    protected void addIcon(ImageView imageView, String drawableRes) {
        SizedLayoutParams layoutParams = new SizedLayoutParams(iconSize, iconSize);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(loadDrawable(drawableRes));
        addView(imageView);
    }

    protected void addInputField(EditText editText, int width, int height, String hint) {
        SizedLayoutParams layoutParams = new SizedLayoutParams(width, height);
        editText.setLayoutParams(layoutParams);
        editText.setBackground(null);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        editText.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        addView(editText);
    }

    protected void addDivider(View view) {
        int color = Color.parseColor("#FCB5B4B4");
        view.setBackgroundColor(color);
        // Width is lineLength minus four large spacings: 1020 - 4 x 60 = 780px at density 3; the
        // height 0.5dp becomes 1.5 + 0.5 = 2px there.
        SizedLayoutParams params = new SizedLayoutParams(lineLength - 4 * largeSpacing, (int) (dpToPxFloat(0.5f)));
        view.setLayoutParams(params);
        addView(view);
    }


    /**
     * Adds 0.5 but does not truncate, so a caller that casts the result to int gets the rounded
     * pixel count.
     */
    protected final float dpToPxFloat(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        return px + .5f;
    }

    protected final int dpToPx(int dp) {
        float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        // Rounds to nearest by adding 0.5 before truncating: 10dp at density 2.75 is 27.5px,
        // giving 28.
        return (int) (v + 0.5f);
    }

    protected final Drawable loadDrawable(String drawableResName) {
        // Resolves the drawable id by name through ResourceUtils, then loads it from this view's
        // resources.
        return getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), drawableResName));
    }

    protected final int measuredWidthWithMargins(View child) {
        // Margins count only when the child's params are MarginLayoutParams; otherwise the bare
        // measured width is returned.
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            return child.getMeasuredWidth()
                    + ((MarginLayoutParams) child.getLayoutParams()).leftMargin
                    + ((MarginLayoutParams) child.getLayoutParams()).rightMargin;
        }
        return child.getMeasuredWidth();
    }

    protected final int measuredHeightWithMargins(View child) {
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            return child.getMeasuredHeight()
                    + ((MarginLayoutParams) child.getLayoutParams()).topMargin
                    + ((MarginLayoutParams) child.getLayoutParams()).bottomMargin;
        }
        return child.getMeasuredHeight();
    }


    /**
     * This group's measured size must already be set, since WRAP_CONTENT children are bounded by
     * it and MATCH_PARENT widths copy it.
     */
    protected final void measureChild(View child) {
        child.measure(childWidthSpec(child, this), childHeightSpec(child, this));
    }

    private int childWidthSpec(View child, ViewGroup parent) {
        final int width = child.getLayoutParams().width;
        // WRAP_CONTENT lets the child be at most as wide as this group, MATCH_PARENT forces
        // exactly that width, and any other nonzero value is taken as an exact pixel width.
        if (width == LayoutParams.WRAP_CONTENT) {
            return atMostSpec(parent.getMeasuredWidth());
        }
        if (width == LayoutParams.MATCH_PARENT) {
            return exactSpec(parent.getMeasuredWidth());
        }
        // Zero is rejected, so every measured child needs a nonzero or special width.
        if (width == 0) {
            throw new IllegalArgumentException("width must be not zero");
        }
        return exactSpec(width);
    }

    private int exactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private int atMostSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private int childHeightSpec(View child, ViewGroup parent) {
        final int height = child.getLayoutParams().height;
        // There is no MATCH_PARENT case here, so any nonzero value other than WRAP_CONTENT is
        // passed to exactSpec unchanged.
        if (height == LayoutParams.WRAP_CONTENT) {

            return atMostSpec(parent.getMeasuredHeight());
        }
        if (height == 0) {
            throw new IllegalArgumentException("height must be not zero");
        }

        return exactSpec(height);
    }

    protected void layoutAt(View child, int left, int top) {
        final int measuredWidth = child.getMeasuredWidth();
        final int measuredHeight = child.getMeasuredHeight();
        // Uses the child's measured size, so measureChild must have run first.
        child.layout(left, top, left + measuredWidth, top + measuredHeight);
    }

    protected void layoutAligned(View child, int margin, int marginTop, boolean right) {
        if (right) {
            // Right alignment counts from this group's right edge: group 600, child 100, margin 20
            // gives left 480.
            layoutAt(child, getMeasuredWidth() - child.getMeasuredWidth() - margin, marginTop);
        } else {
            layoutAt(child, margin, marginTop);
        }
    }

    protected void layoutRight(View child, int margin, int top) {
        // Same computation as the right branch of layoutAligned, with a caller-given top.
        layoutAt(child, getMeasuredWidth() - child.getMeasuredWidth() - margin, top);
    }

    protected void addInputFilter(final EditText et) {
        // A null field is ignored instead of failing.
        if (et == null) {
            return;
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = et.getText().toString();
                // Over 20 characters: keep the first 20, move the cursor to the end and show a
                // toast saying at most 20 characters are allowed; setText re-enters this watcher,
                // and that nested call applies the character filter below.
                if (editable.length() > 20) {
                    String str = editable.substring(0, 20);
                    et.setText(str);
                    et.setSelection(str.length());
                    ToastUtil.showToast(getContext(), "字符个数不能超过20个");
                    return;
                }
                // Removes everything except ASCII letters and digits, e.g. "ab c!" becomes "abc";
                // trim then has nothing left to strip.
                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(editable);
                String str = m.replaceAll("").trim();
                // Writing only on a change ends the recursion: setText calls this watcher again,
                // which then finds the string unchanged.
                if (!editable.equals(str)) {
                    et.setText(str);
                    et.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
