/*
 * Shows a modal consent prompt for the registration agreement and privacy policy and reports the
 * user's choice. onCreate builds an AgreementView and fills its text from the manifest meta-data
 * key SWChannelInfoStr or from the built-in default. It wires the agree and refuse buttons to the
 * caller's AgreementActionListener and turns the two bracketed document titles into links. Each
 * link reads its page address from meta-data, falls back to a built-in address, and opens it in a
 * WebProtocolDialog stacked on top of this one.
 */
package com.alrerix.uc.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alrerix.uc.util2.ClickableText;
import com.alrerix.uc.util2.MetaDataUtil;

/**
 * 同意/拒绝弹窗
 */
public class AgreementDialog extends Dialog {
    private final Activity activity;
    private AgreementActionListener actionListener;
    /**
     * Used only when the SWChannelInfoStr meta-data value is null or empty; it contains the two
     * bracketed titles that are made clickable later in onCreate.
     */
    private final String defaultContent = "请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n" +
            "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机(访问设备状态信息)权限用于优化分析归类用户来源】为您实现相关功能。\n" +
            "上述权限均不会默认或强制开启收集信息。";

    public AgreementDialog(Activity activity, AgreementActionListener actionListener) {
        // API 21 and later get the Material dialog theme without an action bar; older devices get
        // the legacy dialog theme.
        super(activity, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.actionListener = actionListener;
        // The back key can dismiss the dialog, which skips the listener entirely, while taps
        // outside the card cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background lets the view's own rounded white background define the
        // visible shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        AgreementView infoAgreeView = new AgreementView(activity.getApplicationContext());
        setContentView(infoAgreeView);

        String swChannelInfoStr = MetaDataUtil.getMetaDataValue(getContext(), "SWChannelInfoStr");
        if (!TextUtils.isEmpty(swChannelInfoStr)) {
            infoAgreeView.contentText.setText(swChannelInfoStr);
        } else {
            infoAgreeView.contentText.setText(defaultContent);
        }

        infoAgreeView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the buttons do nothing and the dialog stays open; otherwise
                // the callback runs first and the dialog is dismissed afterwards.
                if (actionListener != null) {
                    actionListener.onClick(v);
                    dismiss();
                }
            }
        });
        infoAgreeView.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDecline(v);
                    dismiss();
                }
            }
        });
        // Binds the two bracketed titles in the content text to the pages opened by
        // openUserAgreement and openPrivacyPolicy.
        ClickableText.getInstance().setClickableTexts(
            infoAgreeView.contentText,
            "《注册协议》", new ClickableText.OnPartClickListener() {
                @Override
                public void onClick2(View view) { openUserAgreement(); }
            },
            "《隐私政策》", new ClickableText.OnPartClickListener() {
                @Override
                public void onClick2(View view) { openPrivacyPolicy(); }
            }
        );
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    private void openUserAgreement() {
        // A non-empty SW_UserAgreement meta-data value overrides the built-in page address;
        // openPrivacyPolicy does the same with SW_PrivacyPolicy.
        String agreementUrl = MetaDataUtil.getMetaDataValue(activity, "SW_UserAgreement");
        if (TextUtils.isEmpty(agreementUrl)) agreementUrl = "https://d.agreements.example/html/UserAgreement.html";
        openWebPage("注册协议", agreementUrl);
    }

    private void openPrivacyPolicy() {
        String privacyPolicyUrl = MetaDataUtil.getMetaDataValue(activity, "SW_PrivacyPolicy");
        if (TextUtils.isEmpty(privacyPolicyUrl)) privacyPolicyUrl = "https://d.agreements.example/html/PrivacyPolicy.html";
        openWebPage("隐私政策", privacyPolicyUrl);
    }

    private void openWebPage(String title, String url) {
        // Creates a new dialog on every tap, stacked over this one, using the activity as its
        // context.
        new WebProtocolDialog(activity, title, url).show();
    }

    private interface AgreementActionCallback {
        void onDecline(View v);

        void onClick(View v);
    }

    /**
     * The empty default bodies let callers override only onClick, which is called for agree, or
     * only onDecline, which is called for refuse.
     */
    public static abstract class AgreementActionListener implements AgreementActionCallback {
        @Override
        public void onDecline(View v) {

        }

        @Override
        public void onClick(View v) {

        }
    }
}
