/*
 * Shows a confirm dialog built from one of two layout resources, with optional title, message,
 * confirm and cancel texts, and reports taps to an ActionListener. The constructors only store
 * options and choose the layout. onCreate applies those options to the inflated views, onClick
 * dismisses and forwards the tap, and onStart resizes the window from the screen size when the big
 * layout was chosen. Confirm closes the dialog only when autoDismiss is true, while cancel always
 * closes it.
 */
package com.alrerix.uc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.uc.util2.ResourceUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView confirmButton;
    private final ActionListener listener;
    /**
     * When true, onCreate aligns the message to the start instead of the layout's default.
     */
    private boolean leftAlign = false;
    /**
     * Set by chooseLayout in every constructor and passed to setContentView in onCreate.
     */
    private int layoutId;

    /**
     * false 表示确定之后不关闭弹框
     * true 表示确定之后关闭弹框
     */
    private boolean autoDismiss = true;
    private final Context context;
    private String message;
    private String ensureText;
    private String cancelText;
    private boolean hideCancel;// 是否隐藏取消按钮
    /**
     * Set together with layoutId; onStart resizes the window only when it is true.
     */
    private boolean bigLayout = false;
    private String titleText;

    public ConfirmDialog(Context context, ActionListener listener, boolean... isBigLayoutArgs) {
        // API 21 and above get the Material dialog theme without an action bar; older versions
        // fall back to the plain dialog theme.
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.listener = listener;
        chooseLayout(isBigLayoutArgs);
    }

    public ConfirmDialog(Context context, String message, ActionListener listener, boolean... isBigLayoutArgs) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        chooseLayout(isBigLayoutArgs);
    }

    public ConfirmDialog(Context context, String message, String ensureText, String cancelText, String titleText, ActionListener listener,
                         boolean... isBigLayoutArgs) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        this.cancelText = cancelText;
        this.titleText = titleText;
        chooseLayout(isBigLayoutArgs);
    }

    /**
     * @param resetContentDirection
     *        true : 内容居左显示
     *        false ：内容默认显示方式（默认是居中显示）
     */
    public ConfirmDialog(boolean resetContentDirection, Context context, String message, String ensureText, String cancelText,
                         String titleText, ActionListener listener,
                         boolean... isBigLayoutArgs) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.leftAlign = resetContentDirection;
        this.ensureText = ensureText;
        this.cancelText = cancelText;
        this.titleText = titleText;
        chooseLayout(isBigLayoutArgs);
        setCancelable(false);//点击外部dialog不退出
        setCanceledOnTouchOutside(false);//点击外部dialog不退出
    }

    public ConfirmDialog(Context context, String message, String ensureText, boolean hideCancel, ActionListener listener,
            boolean... isBigLayoutArgs) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        this.hideCancel = hideCancel;
        chooseLayout(isBigLayoutArgs);
    }

    /**
     * A call ending in a single boolean resolves here rather than to the varargs constructor
     * above, because Java tries fixed-arity overloads first; that boolean means cancelable, not
     * big layout, and this constructor always uses the normal layout.
     */
    public ConfirmDialog(Context context, String message, String ensureText, boolean hideCancel, ActionListener listener, boolean cancelable) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        this.hideCancel = hideCancel;
        chooseLayout(null);
        if (!cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 仅仅只显示确定按钮
     */
    public ConfirmDialog(Context context, String message, String ensureText, ActionListener listener) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        // Cancel is hidden, confirm does not dismiss and the dialog is not cancelable, so it stays
        // open after confirm unless the listener closes it.
        this.hideCancel = true;
        this.autoDismiss = false;

        chooseLayout(null);
        setCancelable(false);//点击外部dialog不退出
        setCanceledOnTouchOutside(false);//点击外部dialog不退出
    }

    /**
     * 仅仅只显示确定按钮
     */
    public ConfirmDialog(Context context, String message, String ensureText, ActionListener listener, boolean[] isCenter) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        this.hideCancel = true;
        // Always aligns the message to the start; the array goes to chooseLayout, so it selects
        // the big layout rather than controlling alignment.
        this.leftAlign = true;

        chooseLayout(isCenter);
        setCancelable(false);//点击外部dialog不退出
        setCanceledOnTouchOutside(false);//点击外部dialog不退出
    }

    //自定义是否确认完成后dismiss dialog
    public ConfirmDialog(Context context, String message, String ensureText, String cancelText, boolean needCloseDialog, ActionListener listener,
            boolean... isBigLayoutArgs) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        this.cancelText = cancelText;
        // needCloseDialog false keeps the dialog open after confirm, leaving dismissal to the
        // listener.
        this.autoDismiss = needCloseDialog;
        chooseLayout(isBigLayoutArgs);
    }

    public ConfirmDialog(Context context, String message, String ensureText, boolean hideCancel, String titleText, ActionListener listener,
            boolean... isBigLayoutArgs) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.ensureText = ensureText;
        this.hideCancel = hideCancel;
        this.titleText = titleText;
        chooseLayout(isBigLayoutArgs);
    }

    private void chooseLayout(boolean[] isBigLayoutArgs) {
        // The big layout is used only for exactly one true value; null, no values, false, or two
        // or more values all select the normal layout.
        if (isBigLayoutArgs != null && isBigLayoutArgs.length == 1 && isBigLayoutArgs[0]) {
            bigLayout = true;
            layoutId = ResourceUtils.getLayoutId(this.context, "sw_dialog_custom_big");
        } else {
            layoutId = ResourceUtils.getLayoutId(this.context, "sw_dialog_custom");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window shows no default background
        // around the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // These views are found by name, so both layouts must contain the ensure, content and
        // cancel views, or the calls below throw NullPointerException.
        confirmButton = (TextView) findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_ensure"));
        if (!TextUtils.isEmpty(ensureText)) {
            confirmButton.setText(ensureText);
        }
        //content
        TextView mTextMessage = (TextView) findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_content"));
        //居左显示
        if (leftAlign) {
            mTextMessage.setGravity(Gravity.START);
        }

        confirmButton.setOnClickListener(this);

        TextView mCancelBtn = (TextView) findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_cancel"));
        if (!TextUtils.isEmpty(cancelText)) {
            mCancelBtn.setText(cancelText);
        }
        mCancelBtn.setOnClickListener(this);

        if (TextUtils.isEmpty(message)) {
            // An empty or null message shows a fixed placeholder meaning there is no specific
            // information.
            mTextMessage.setText("无具体信息提示");
        } else {
            mTextMessage.setText(message);
        }

        //如果隐藏cancel
        if (hideCancel) {
            // Hides cancel and the center view, then re-anchors confirm: -1 is RelativeLayout.TRUE
            // and turns on horizontal centering, while 0 removes the right-alignment rule.
            mCancelBtn.setVisibility(View.GONE);
            View centerView = findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_view_center"));
            centerView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            confirmButton.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(titleText)) {
            int ids = ResourceUtils.getViewId(context, "sw_id_dialog_custom_title");
            // The title is shown only when its id lookup does not return -1, so a layout without a
            // title view skips this.
            if (ids != -1) {
                TextView title = (TextView) findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_title"));
                title.setVisibility(View.VISIBLE);
                title.setText(titleText);
            }
        }

        // Marks the window as an ordinary application window.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @Override
    public void onClick(View v) {
        // Only confirm and cancel register this listener, so the else branch handles the cancel
        // view.
        if (v == confirmButton) {
            // 点击确定关闭 dialog
            if (autoDismiss) {
                // Dismisses before notifying, so the listener runs with the dialog already
                // closing.
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        } else {
            //点x,或取消
            dismiss();
            if (listener != null) {
                listener.onCancel(v);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bigLayout) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int orientation = getContext().getResources().getConfiguration().orientation;
            // Uses the longer and shorter screen sides from system metrics, so the result does not
            // depend on which axis is reported as width.
            int tempMax = Math.max(Resources.getSystem().getDisplayMetrics().heightPixels,
                    Resources.getSystem().getDisplayMetrics().widthPixels);
            int tempMin = Math.min(Resources.getSystem().getDisplayMetrics().heightPixels,
                    Resources.getSystem().getDisplayMetrics().widthPixels);
            int mLayoutParamsHeight;
            int mLayoutParamsWidth;
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                //竖屏
                mLayoutParamsWidth = (int) (tempMin * 0.85f);
                mLayoutParamsHeight = (int) (tempMax * 0.55f);
            } else {
                //横屏
                mLayoutParamsHeight = (int) (tempMin * 0.85f);
                mLayoutParamsWidth = (int) (tempMax * 0.45f);
            }
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = mLayoutParamsWidth;
            params.height = mLayoutParamsHeight;
            getWindow().setAttributes(params);

        }
    }

    /**
     * Private, so callers implement ActionListener instead.
     */
    private interface ActionCallback {
        void onClick(View view);
        void onCancel(View view);
    }

    /**
     * Both callbacks default to no-ops, so a caller overrides only the one it needs.
     */
    public abstract static class ActionListener implements ActionCallback {
        @Override
        public void onClick(View view) {

        }

        @Override
        public void onCancel(View view) {

        }
    }
}
