/*
 * Base ViewGroup for form-style widgets: it builds shared colors and pixel sizes, creates child
 * views through add and get helpers that give each one fixed or wrap-content layout params, and
 * gives subclasses measure and layout helpers. Each constructor replaces a null context with the
 * application context, then calls onInit and then initContent, so subclasses build their children
 * during construction. Subclasses are expected to measure children with measureChild and place
 * them with the layoutAt helpers from their own onMeasure and onLayout. limitInputToAlphanumeric
 * attaches a watcher that caps an EditText at 20 letters or digits.
 */
package com.alrerix.uc.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.ToastUtil;

import java.util.regex.Pattern;

/**
 * 该类继承ViewGroup，作为所有自定义控件的布局基类
 */
public abstract class BaseFormLayout extends ViewGroup {

    /**
     * These initializers run after the ViewGroup constructor has returned, so getContext() is
     * already usable. All sizes come from system display metrics. Color.parseColor throws if a
     * resource string is not a valid color.
     */
    private final int elevation = dpToPx(2);// 阴影大小
    protected final int baseColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "sw_color_base"));
    protected final int greyColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "sw_color_grey"));
    protected final int darkGreyColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "sw_color_dark_grey"));
    protected final int titleHeight = dpToPx(35);
    protected final int textSize = dpToPx(30);
    protected final int iconRadius = dpToPx(25);
    protected final int lineWidth = dpToPx(3);
    private final int iconSize = dpToPx(30);// 小图标大小
    protected final int rowHeight = dpToPx(45);// 行高
    private final int padding = dpToPx(2);//内边距

    /**
     * Subclass field initializers have not run yet when initContent is called from here.
     * initContent must not rely on them, or it will see null or zero.
     */
    public BaseFormLayout(Context context) {
        super(context==null?SWApplication.context:context);
        onInit();
        initContent();
    }

    /**
     * Hook that runs before initContent. It is empty here, so a subclass can override it to
     * prepare state that initContent needs.
     */
    protected void onInit() {

    }

    /**
     * Returning false shows a child's pressed state at once instead of after the short delay meant
     * for scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public BaseFormLayout(Context context, AttributeSet attrs) {
        super(context==null?SWApplication.context:context, attrs);
        onInit();
        initContent();
    }

    public BaseFormLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context==null?SWApplication.context:context, attrs, defStyle);
        onInit();
        initContent();
    }

    /**
     * 像面板需要设置阴影时调用
     *
     * @param view
     */
    protected void setElevation(View view) {
        // View.setElevation exists only from API 21, so on older devices no shadow is drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setElevation(elevation);
        }
    }

    /**
     * 添加按钮图标（如：关闭按钮）
     *
     * @param view
     * @param resName res资源名称，通常为image文件
     */
    protected void addIconButton(ImageButton view, String resName) {
        // Fixed iconSize in both directions, so measureChild gives the button an exact spec; the
        // drawable is used as its background and is stretched to that square.
        view.setLayoutParams(new SizedLayoutParams(iconSize, iconSize));
        view.setBackground(getDrawableByName(resName));
        addView(view);
    }

    /**
     * 添加图标
     *
     * @param view ImageView
     * @param resName res资源名称，通常为image文件
     */
    protected void addIconImage(ImageView view, String resName) {
        view.setLayoutParams(new SizedLayoutParams(iconSize, iconSize));
        view.setImageDrawable(getDrawableByName(resName));
        addView(view);
    }

    /**
     * 添加图标
     *
     * @param view ImageView
     * @param size 图标大小
     * @param resName res资源名称，通常为image文件
     */
    protected void addSizedIcon(ImageView view, int size, String resName) {
        view.setLayoutParams(new SizedLayoutParams(size, size));
        view.setImageDrawable(getDrawableByName(resName));
        addView(view);
    }


    /**
     * 添加标题
     * 此方法会设置一些通用的设置（字体大小，颜色，对齐方向等），TextView中设置此项时可以直接调用
     *
     * @param view TextView
     * @param title 标题文字
     */
    protected void addTitle(TextView view, String title) {
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view.setTextColor(baseColor);
        // Width wraps the text but the height is fixed to rowHeight. Gravity.CENTER then centres
        // the text vertically within that row.
        view.setLayoutParams(new SizedLayoutParams(SizedLayoutParams.WRAP_CONTENT, rowHeight));
        view.setGravity(Gravity.CENTER);
        addView(view);
    }

    /**
     * 添加文本
     * 此方法会设置一些通用的设置（字体大小，颜色，对齐方向等），TextView中设置此项时可以直接调用
     *
     * @param view TextView
     * @param text 文本内容
     */
    protected void addText(TextView view, String text) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(darkGreyColor);
        // The same padding is used on all four sides.
        view.setPadding(padding,padding,padding,padding);
        view.setLayoutParams(new SizedLayoutParams(SizedLayoutParams.WRAP_CONTENT, SizedLayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        addView(view);
    }


    protected final float dpToPxFloat(float dp) {
        return (float) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest. For example, at density 1.5, 25dp gives
     * 37.5 + 0.5 = 38.0, which is truncated to 38px.
     */
    protected final int dpToPx(int dp) {
        return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * 根据资源名称获取对应的drawable
     *
     * @param name      drawable资源名称
     * @return drawable
     */
    public final Drawable getDrawableByName(String name) {
        // The name is turned into a resource id through ResourceUtils before the drawable is
        // loaded.
        return getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), name));
    }

    /**
     * 默认返回0
     */
    public int getDefaultCode(){
        return 0;
    }

    /**
     * 获取view的宽度并加上view的左、右边距
     *
     * @param view
     * @return
     */
    protected final int getViewWidthWithMargin(View view) {
        // Margins are added only when the child's params are MarginLayoutParams. Otherwise the
        // result is the measured width alone.
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            return view.getMeasuredWidth()
                    + ((MarginLayoutParams) view.getLayoutParams()).leftMargin
                    + ((MarginLayoutParams) view.getLayoutParams()).rightMargin;
        } else {
            return view.getMeasuredWidth();
        }
    }

    /**
     * 获取view的高度并加上view的上、下边距
     *
     * @param view
     * @return
     */
    protected final int getViewHeightWithMargin(View view) {
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            return view.getMeasuredHeight()
                    + ((MarginLayoutParams) view.getLayoutParams()).topMargin
                    + ((MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        } else {
            return view.getMeasuredHeight();
        }
    }

    /**
     * Uses this layout's measured size for wrap-content children. Call it only after this view's
     * own measured dimension is set, or the AT_MOST limit is whatever was stored before.
     */
    protected final void measureChild(View child) {
        child.measure(
                makeWidthSpec(child, this),
                makeHeightSpec(child, this)
        );
    }

    private int makeWidthSpec(View child, ViewGroup parent) {
        int widthSpec;
        switch (child.getLayoutParams().width) {
            // WRAP_CONTENT lets the child be as wide as this layout's measured width, but no
            // wider.
            case SizedLayoutParams.WRAP_CONTENT:
                widthSpec = atMostSpec(parent.getMeasuredWidth());
                break;
            // A zero width is rejected by throwing, so every child needs a non-zero width in its
            // params before it is measured.
            case 0:
                throw new IllegalArgumentException("width must be not zero");
            // Any other value is passed to the child as an EXACTLY size, as with the iconSize and
            // rowHeight params set by the add helpers.
            default:
                widthSpec = exactSpec(child.getLayoutParams().width);
                break;
        }
        return widthSpec;
    }

    private int exactSpec(int value) {
        return MeasureSpec.makeMeasureSpec(value, MeasureSpec.EXACTLY);
    }

    private int atMostSpec(int value) {
        return MeasureSpec.makeMeasureSpec(value, MeasureSpec.AT_MOST);
    }

    private int makeHeightSpec(View child, ViewGroup parent) {
        int heightSpec;
        switch (child.getLayoutParams().height) {
            case SizedLayoutParams.WRAP_CONTENT:
                // Mirrors makeWidthSpec, using this layout's measured height as the AT_MOST limit.
                heightSpec = atMostSpec(parent.getMeasuredHeight());
                break;
            case 0:
                throw new IllegalArgumentException("height must be not zero");
            default:
                heightSpec = exactSpec(child.getLayoutParams().height);
                break;
        }
        return heightSpec;
    }

    /**
     * 布局view在指定位置[x, y]
     *
     * @param view
     * @param x
     */
    protected void layoutAt(View view, int x, int y) {
        view.layout(x, y,
                x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }

    /**
     * 布局view在指定位置[x, y]，right为true时x为距右边的距离
     *
     * @param view
     * @param x
     */
    protected void layoutAtPosition(View view, int x, int y, boolean right) {
        // When right is true, x is measured from the right edge. For example, with a layout width
        // of 1080, a view width of 200 and x of 30, the view's left edge is 850.
        if (right) {
            layoutAt(view, getMeasuredWidth() - view.getMeasuredWidth() - x, y);
        } else {
            view.layout(x, y,
                    x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    /**
     * 布局view在距右边x、顶部y的位置
     *
     * @param view
     * @param x
     */
    protected void layoutAlignRight(View view, int x, int y) {
        // Same right-edge calculation as layoutAtPosition with right set to true.
        layoutAt(view, getMeasuredWidth() - view.getMeasuredWidth() - x, y);
    }

    /**
     * Places nothing. Subclasses must override it and use the layoutAt helpers, or their children
     * get no position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 布局initContent，设置界面元素
     */
    abstract public void initContent();

    /**
     * A null EditText is ignored, so no watcher is added.
     */
    protected void limitInputToAlphanumeric(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the current field text rather than s, so it always sees what the field
                // holds now.
                String temp = editText.getText().toString();
                if (temp.length() > 20) {
                    temp = temp.substring(0, 20);
                    // setText notifies this watcher again. On that second pass the text is at most
                    // 20 characters, so the character filter below runs on the shortened text.
                    editText.setText(temp);
                    editText.setSelection(temp.length());
                    // The method returns here, so the filter runs only on the next pass that
                    // setText starts.
                    ToastUtil.showToast(getContext(), "字符个数不能超过20个");
                    return;
                }

                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                // Strips every character that is not an ASCII letter or digit. For example, "ab
                // c-1" becomes "abc1".
                String filtered = p.matcher(temp).replaceAll("").trim();
                // The text is reset only when the filter removed something. The setText call
                // starts one more pass, which finds nothing to remove and stops, so the watcher
                // does not loop.
                if (!temp.equals(filtered)) {
                    editText.setText(filtered);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    editText.setSelection(filtered.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable edt) {

            }

        });
    }

    /**
     * Each call creates a new CheckBox and adds it to this layout, so calling it twice adds two
     * views.
     */
    protected final CheckBox getCheckbox() {
        CheckBox cb = new CheckBox(getContext());
        cb.setLayoutParams(new SizedLayoutParams(SizedLayoutParams.WRAP_CONTENT, SizedLayoutParams.WRAP_CONTENT));
        addView(cb);
        return cb;
    }

    /**
     * Same pattern as getCheckbox. The text comes from a string resource looked up by name and is
     * drawn at 12sp in the dark grey color.
     */
    protected final TextView getReadAndAgreeTextView(){
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new SizedLayoutParams(SizedLayoutParams.WRAP_CONTENT, SizedLayoutParams.WRAP_CONTENT));
        textView.setText(ResourceUtils.getStringByName(getContext(),"bok_string_protocol_agree_text"));
        textView.setPadding(0,padding,0,padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(darkGreyColor);
        addView(textView);
        return textView;
    }

    /**
     * Like getReadAndAgreeTextView, but shows the protocol text in baseColor so that it stands out
     * from the surrounding text.
     */
    protected final TextView getProtocolTextView(){
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new SizedLayoutParams(SizedLayoutParams.WRAP_CONTENT, SizedLayoutParams.WRAP_CONTENT));
        textView.setText(ResourceUtils.getStringByName(getContext(),"bok_string_user_register_protocol_text"));
        textView.setPadding(0,padding,0,padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(baseColor);
        addView(textView);
        return textView;
    }

}
