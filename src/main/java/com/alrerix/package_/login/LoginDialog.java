/*
 * Shows a dialog that the user cannot cancel, holding a LoginPanel, and wires the panel's two
 * buttons. The submit button trims both inputs and shows a toast if either is empty. Otherwise it
 * sends them in a RealNameSubmitRequest through ApiRequester, and a parsed response stores the
 * adult flag in SessionManager, calls Listener.onConfirm and dismisses. The close button hands
 * control to the Listener and then dismisses. contentView exists only after onCreate, so
 * bindButtons and anything that reads the panel must run after the dialog is created.
 */
package com.alrerix.package_.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.package_.network.ApiRequester;
import com.alrerix.package_.realname.RealNameInfo;
import com.alrerix.package_.realname.RealNameSubmitRequest;

public class LoginDialog extends Dialog {

    public final Activity activity;
    public boolean mustVerify;
    public Listener listener;
    public LoginPanel contentView;

    public LoginDialog(Activity context, boolean must, Listener listener) {
        // API 21 and later get the Material dialog theme without an action bar, and older devices
        // fall back to the plain dialog theme.
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = context;
        this.mustVerify = must;
        this.listener = listener;
        // With both flags off, neither the back key nor a touch outside closes the dialog. Only
        // the close button or a successful response does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so the window itself draws nothing and only the
        // panel's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        contentView = new LoginPanel(activity);
        setContentView(contentView);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // This must follow setContentView, because the listeners attach to views of the panel
        // created just above.
        bindButtons();
    }

    public final void bindButtons() {
        contentView.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When verification is mandatory the listener decides what closing means
                if (mustVerify) {
                    listener.onVerify(v);
                } else {
                    listener.onConfirm();
                }
                // This runs in both branches, so closing always dismisses, whichever listener
                // callback ran.
                dismiss();
            }
        });
        contentView.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = contentView.accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(activity, "");
                    return;
                }
                String password = contentView.passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(activity, "");
                    return;
                }
                // This is reached only when both trimmed values are non-empty. Each empty case
                // shows a toast and sends nothing.
                requestLogin(account, password);
            }
        });
    }

    public final void requestLogin(String userID, String realName) {
        ICallback<String> callback = new ICallback<String>() {
            @Override
            public void onPositive(String responseBody) {
                RealNameInfo realNameInfo = ApiRequester.gson.fromJson(responseBody, RealNameInfo.class);
                // Gson yields null for an empty body. In that case nothing happens and the dialog
                // stays open.
                if (realNameInfo != null) {
                    // Only an adult value of exactly 1 stores true, and 0 or any other number
                    // stores false.
                    SessionManager.getInstance().setUiShown(realNameInfo.getAdult() == 1);
                    listener.onConfirm();
                    dismiss();
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                // On failure the dialog stays open so the user can submit again, and the toast
                // text comes from the "errorMessage" extra.
                if (activity != null && extras != null) {
                    ToastUtil.showToast(activity, extras.getString("errorMessage"));
                }
            }
        };
        ApiRequester.request(new RealNameSubmitRequest(activity, userID, realName), callback);
    }

    /**
     * onConfirm must be implemented, but onVerify does nothing unless overridden. So with
     * mustVerify set, a listener that does not override it just sees the dialog close.
     */
    public static abstract class Listener {

        public abstract void onConfirm();

        public void onVerify(View verifyButton) {
        }
    }
}
