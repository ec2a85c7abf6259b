/*
 * Shows the real-name verification form in a dialog that back presses and outside taps cannot
 * cancel, so within this class it is dismissed only by the close icon or a successful submit.
 * onCreate builds a RealNameView and then wires its buttons. The submit handler checks the trimmed
 * name and ID number and sends them through ApiClient. It then stores the adult flag from the JSON
 * reply in SdkSession and reports back through the RealNameListener.
 */
package com.alrerix.uc.realname2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.realname.RealNameInfo;
import com.alrerix.uc.realname.RealNameSubmitTask;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;

public class RealNameDialog extends Dialog {
    private final Activity activity;
    private RealNameView contentView;

    private RealNameListener actionListener;
    private boolean forceRealName;

    public RealNameDialog(Activity activity, boolean force, RealNameListener actionListener) {
        // Uses the Material no-action-bar dialog theme on API 21 and newer, and the older dialog
        // theme below that.
        super(activity, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.forceRealName = force;
        this.actionListener = actionListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background means only the content view's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        contentView = new RealNameView(activity);
        setContentView(contentView);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

        // Must follow setContentView, because contentView is created just above and is still null
        // before onCreate.
        bindListeners();
    }

    private void bindListeners() {
        contentView.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced check reports a close as onCloseClicked; an optional one reports it as
                // onRealNameDone, the same as a successful submit.
                if (forceRealName) {
                    actionListener.onCloseClicked(v);
                } else {
                    actionListener.onRealNameDone();
                }
                dismiss();
            }
        });

        contentView.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realNameText = contentView.nameInput.getText().toString().trim();
                // The name is checked before the ID, so with both empty only the name prompt
                // shows; input that is only whitespace counts as empty after trim.
                if (TextUtils.isEmpty(realNameText)) {
                    ToastUtil.showToast(activity, "请输入真实姓名");
                    return;
                }
                String idText = contentView.idInput.getText().toString().trim();
                if (TextUtils.isEmpty(idText)) {
                    ToastUtil.showToast(activity, "请输入身份证");
                    return;
                }
                submitRealName(realNameText, idText);
            }
        });
    }

    private void submitRealName(String nameText, String idCardText) {
        RealNameSubmitTask task = new RealNameSubmitTask(activity, nameText, idCardText);

        ApiClient.sendRequest(task, new ICallback<String>() {
            @Override
            public void onPositive(String arg) {
                RealNameInfo realNameReturnData = ApiClient.gson.fromJson(arg, RealNameInfo.class);
                // Adult is true only when the reply's adult field equals 1; a reply that parses to
                // null leaves the dialog open with no message.
                if (realNameReturnData != null) {
                    SdkSession.getInstance().setLoginUserIsAdult(realNameReturnData.getAdult() == 1);
                    actionListener.onRealNameDone();
                    dismiss();
                }
            }

            @Override
            public void onNegative(Bundle errBundle) {
                // A failure only shows the bundle's errorMessage and keeps the dialog open for
                // another try.
                if (activity != null && errBundle != null)
                    ToastUtil.showToast(activity, errBundle.getString("errorMessage"));
            }
        });
    }

    private interface RealNameActions {
        void onRealNameDone();

        void onCloseClicked(View v);
    }

    /**
     * The no-op defaults let callers override just the callbacks they need.
     */
    public static abstract class RealNameListener implements RealNameActions {
        @Override
        public void onRealNameDone() {
        }

        @Override
        public void onCloseClicked(View v) {
        }
    }
}
