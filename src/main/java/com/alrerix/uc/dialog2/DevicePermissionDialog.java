/*
 * Shows a non-cancelable notice explaining why device information is collected, with a confirm
 * action routed to a DeviceActionListener. onCreate builds a DevicePermissionView and puts in
 * either the default explanation or the text passed to the constructor. It wires the button
 * listeners to the callback, each followed by dismiss. The setTitle, setContent and setConfirmText
 * setters edit that view, so they take effect only after onCreate has run.
 */
package com.alrerix.uc.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

public class DevicePermissionDialog extends Dialog {
    private final Activity activity;
    private String content;
    private DeviceActionListener actionListener;
    private DevicePermissionView contentView;
    private final String permissionText = "设备权限，用于收集当前设备号等数据，提高您的账号安全，防止账号被恶意篡改盗号，以避免给您造成不必要的损失";

    public DevicePermissionDialog(Activity activity, DeviceActionListener actionListener) {
        super(activity, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.actionListener = actionListener;
        // Neither the back key nor outside taps close it, so within this class the dialog is
        // dismissed only from the button handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public DevicePermissionDialog(Activity activity, String content, DeviceActionListener actionListener) {
        super(activity, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.actionListener = actionListener;
        this.content = content;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        this.contentView = new DevicePermissionView(activity.getApplicationContext());
        setContentView(contentView);
        // The default text is set first and then replaced by the constructor's content when that
        // content is non-empty.
        contentView.contentText.setText(permissionText);
        if (!TextUtils.isEmpty(content)) contentView.contentText.setText(content);

        contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the buttons inert, and because the dialog cannot be
                // cancelled it then stays open.
                if (actionListener != null) {
                    actionListener.onClick(v);
                    dismiss();
                }
            }
        });
        contentView.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDecline(v);
                    dismiss();
                }
            }
        });
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * Sets the text of the view's own title TextView, not the window title; for a String argument
     * this overload is chosen over Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        // Null or empty arguments are ignored. Before onCreate, which runs on the first show(),
        // contentView is null and the call is silently dropped.
        if (TextUtils.isEmpty(title)) return;
        if (this.contentView != null) this.contentView.titleView.setText(title);
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) return;
        if (this.contentView != null) this.contentView.contentText.setText(content);
    }

    /**
     * Changes only the label of the agree button.
     */
    public void setConfirmText(String ensureText) {
        if (TextUtils.isEmpty(ensureText)) return;
        if (this.contentView != null) this.contentView.agreeButton.setText(ensureText);
    }

    private interface DeviceActionCallback {
        void onDecline(View v);

        void onClick(View v);
    }

    /**
     * The empty defaults let callers override just the callbacks they need.
     */
    public static abstract class DeviceActionListener implements DeviceActionCallback {
        @Override
        public void onDecline(View v) {

        }

        @Override
        public void onClick(View v) {

        }
    }
}
