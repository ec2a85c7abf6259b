/*
 * Shows a confirm and cancel dialog whose text, button labels, title, size and dismissal rules are
 * fixed by the chosen constructor and applied when the dialog is created. Each constructor stores
 * its settings and calls setupLayout to pick the normal or big layout. onCreate then inflates that
 * layout, fills and wires its views, and onStart sizes the window when the big layout is in use.
 * Clicks go to onClick, which dismisses as configured and forwards the click to a ButtonListener.
 */
package com.alrerix.package_.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.package_.device.ResourceUtil;

public class CustomDialog extends Dialog implements View.OnClickListener {
    public final Context context;
    public TextView confirmButton;
    public String confirmText;
    public String cancelText;
    public String content;
    public String title;
    /**
     * When true, onCreate sets the content text's gravity to START.
     */
    public boolean centerText=false;

    public final ButtonListener listener;

    /**
     * Resolved by setupLayout in every constructor and inflated in onCreate.
     */
    public int layoutId;
    /**
     * When true, onCreate hides the cancel button and the view between the buttons, and moves the
     * confirm button to the horizontal centre.
     */
    public boolean centerButtons;
    /**
     * Affects only the confirm button; the cancel button dismisses whatever this holds.
     */
    public boolean cancelOnClick = true;

    /**
     * Leaves the dialog cancelable by back and outside touch, and confirm dismisses before calling
     * the listener.
     */
    public CustomDialog(Context context, String content, ButtonListener listener, boolean... isBig) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        setupLayout(isBig);
    }

    /**
     * Shows a single centred confirm button that does not dismiss the dialog; back and outside
     * touch are disabled too, so the dialog stays open until the listener dismisses it.
     */
    public CustomDialog(Context context, String content, String confirmText, ButtonListener listener) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.confirmText = confirmText;
        this.centerButtons = true;
        this.cancelOnClick = false;
        setupLayout(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * cancelOnClick keeps its default of true here; back and outside touch are disabled only when
     * cancelable is false.
     */
    public CustomDialog(Context context, String content, String confirmText, boolean centerButtons, ButtonListener listener, boolean cancelable) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.confirmText = confirmText;
        this.centerButtons = centerButtons;
        setupLayout(null);
        if (!cancelable){
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The array is handed to setupLayout as the size flag, so {true} selects the big layout, while
     * centerText is set to true whatever the array holds; back and outside touch cannot cancel
     * this dialog.
     */
    public CustomDialog(Context context, String content, String confirmText, ButtonListener listener, boolean[] centerText) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.confirmText = confirmText;
        this.centerButtons = true;
        this.centerText = true;
        setupLayout(centerText);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Set only by setupLayout and read in onStart to size the window.
     */
    public boolean bigSize = false;

    /**
     * Chooses the big layout only for an array of exactly one true value: null, empty, {false} or
     * {true, true} all give sw_dialog_custom.
     */
    public final void setupLayout(boolean[] big) {
        if (big != null && big.length == 1 && big[0]) {
            bigSize = true;
            this.layoutId = ResourceUtil.getLayoutId(context, "sw_dialog_custom_big");
        } else {
            this.layoutId = ResourceUtil.getLayoutId(context, "sw_dialog_custom");
        }
    }

    /**
     * Adds a title and a custom cancel label; back and outside touch cannot cancel this dialog.
     */
    public CustomDialog(boolean centerText, Context context, String content, String confirmText, String cancelText,
                        String title, ButtonListener listener, boolean... isBig) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.centerText = centerText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.title = title;
        setupLayout(isBig);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // 全功能构造函数
    public CustomDialog(Context context, String content, String confirmText, String cancelText,
                        boolean cancelOnClick, ButtonListener listener, boolean... isBig) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        // Passing false keeps the dialog open after confirm, leaving dismissal to the listener.
        this.cancelOnClick = cancelOnClick;
        setupLayout(isBig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replaces the theme's window background with a transparent one, so the theme's dialog
        // frame does not show around the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        // The layout must contain views with the ensure, content and cancel ids, plus the center
        // id when centerButtons is set; otherwise findViewById returns null and the calls below
        // throw.
        setContentView(layoutId);

        this.confirmButton = findViewById(ResourceUtil.getIdId(context, "sw_id_dialog_custom_ensure"));

        // A null or empty confirmText keeps the label defined in the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            this.confirmButton.setText(confirmText);
        }

        TextView contentTextView = findViewById(ResourceUtil.getIdId(context, "sw_id_dialog_custom_content"));
        if (centerText)
            contentTextView.setGravity(Gravity.START);
        confirmButton.setOnClickListener(this);
        TextView cancelButton = findViewById(ResourceUtil.getIdId(context, "sw_id_dialog_custom_cancel"));

        // A null or empty cancelText likewise keeps the layout's own cancel label.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(this);
        // Null or empty content shows a fixed placeholder message instead of a blank dialog.
        if (TextUtils.isEmpty(this.content)) {
            contentTextView.setText("无具体信息提示");
        } else {
            contentTextView.setText(this.content);
        }

        // The LayoutParams cast in this block requires the confirm button to sit in a
        // RelativeLayout, or it throws ClassCastException.
        if (centerButtons) {
            cancelButton.setVisibility(View.GONE);
            findViewById(ResourceUtil.getIdId(context, "sw_id_dialog_view_center")).setVisibility(View.GONE);
            // 1. 获取原有 LayoutParams 并更新居中规则
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();

            // 2. 居中对齐
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            // 3. 移除原本的右侧对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

            // 4. 重新设置给按钮
            confirmButton.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(title)) {
            int id = ResourceUtil.getIdId(context, "sw_id_dialog_custom_title");
            // An id of -1 skips the title, so a layout without a title view still works.
            if (id != -1) {
                TextView titleView = findViewById(id);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and cancel buttons carry this listener, so any other view here is the
        // cancel button, which always dismisses before onCancel runs.
        if (v == this.confirmButton) {
            // dismiss runs before the listener, so onConfirm is called while the dialog is already
            // closing; with cancelOnClick false the dialog stays open.
            if (this.cancelOnClick)
                dismiss();
            if (this.listener != null)
                this.listener.onConfirm(v);
        } else {
            dismiss();
            if (this.listener != null)
                this.listener.onCancel(v);
        }
    }

    /**
     * onConfirm must be implemented, while onCancel does nothing by default, so callers override
     * it only when the cancel click matters.
     */
    public static abstract class ButtonListener {
        public abstract void onConfirm(View v);

        public void onCancel(View v) {
        }
    }

    // 大尺寸样式按屏幕比例设置窗口宽高
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the size is recomputed for the current orientation each time the
        // dialog is shown.
        if (bigSize) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 获取当前设备方向
            int orientation = getContext().getResources().getConfiguration().orientation;

            // Sizes come from the whole display's system metrics and are split into long and short
            // sides, so the percentages do not depend on which side the metrics report as width.
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            int longSide = Math.max(screenHeight, screenWidth);
            int shortSide = Math.min(screenHeight, screenWidth);

            // 4. 根据屏幕方向设置宽高比例（例如：竖屏宽85%//高55%，横屏宽45%高85%）
            int dialogWidth, dialogHeight;
            // For a 1080 by 2340 screen, portrait gives 918 wide and 1287 high, and landscape
            // gives 1053 wide and 918 high, all in pixels and truncated by the int casts.
            if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏：宽占85%，高占55%
                dialogWidth = (int) (shortSide * 0.85f);
                dialogHeight = (int) (longSide * 0.55f);
            } else {
                // 横屏：宽占45%，高占85%
                dialogHeight = (int) (shortSide * 0.85f);
                dialogWidth = (int) (longSide * 0.45f);
            }

            WindowManager.LayoutParams params = getWindow().getAttributes();

            params.width = dialogWidth;
            params.height = dialogHeight;
            getWindow().setAttributes(params);
        }
    }
}
