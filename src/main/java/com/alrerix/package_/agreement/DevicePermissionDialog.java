/*
 * Shows a permission notice in a PermissionAgreementView dialog that neither a back press nor an
 * outside touch can close, and tells a ConfirmListener when its agree button is tapped. A message
 * passed to the second constructor replaces the default text. The content view is built in
 * onCreate, so the public contentView field stays null until the dialog is first created.
 */
package com.alrerix.package_.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DevicePermissionDialog extends Dialog {

    public PermissionAgreementView contentView;
    public final Activity activity;
    public ConfirmListener listener;
    public String message;

    public DevicePermissionDialog(Activity activity, ConfirmListener listener) {
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar :
                android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        //不可通过返回键取消
        this.setCancelable(false);
        //点击外部不可关闭
        this.setCanceledOnTouchOutside(false);
    }

    public DevicePermissionDialog(Activity activity,String message, ConfirmListener listener) {
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar :
                android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        this.message = message;
        //不可通过返回键取消
        this.setCancelable(false);
        //点击外部不可关闭
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        //设置透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        contentView = new PermissionAgreementView(activity.getApplicationContext());
        setContentView(contentView);
        contentView.contentView.setText("设备权限，用于收集当前设备号等数据，提高您的账号安全，防止账号被恶意篡改盗号，以避免给您造成不必要的损失");
        // A null or empty message keeps the default text.
        if (!TextUtils.isEmpty(message)) {
            contentView.contentView.setText(message);
        }

        contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(view);
                    dismiss();
                }

            }
        });

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * Callers subclass this; onConfirm receives the tapped button view before the dialog is
     * dismissed.
     */
    public static abstract class ConfirmListener {

        public abstract void onConfirm(View view);

    }
}
