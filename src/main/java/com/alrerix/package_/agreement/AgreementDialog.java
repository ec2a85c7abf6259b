/*
 * Shows the personal-information agreement panel as a dialog and reports the tapped bottom button
 * to an AgreementListener. onCreate builds an AgreementContentView, fills in the agreement text,
 * wires the agree and refuse buttons, and passes the two bracketed titles in that text to
 * ClickableSpanHelper, each with a callback. Each callback looks up a document address in manifest
 * meta-data, falls back to a built-in default, and shows it in a separate AgreementDialog2.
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

import com.alrerix.package_.device.ChannelInfo;
import com.alrerix.package_.device.ClickableSpanHelper;

public class AgreementDialog extends Dialog {

    public final Activity activity;
    public AgreementListener listener;

    public AgreementDialog(Activity activity, AgreementListener listener) {
        // From API 21 it uses the Material no-action-bar dialog theme, and the older dialog theme
        // below that.
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar :
                android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        //可通过返回键取消
        this.setCancelable(true);
        //点击外部不可关闭
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window background is cleared so that only the content view's rounded white shape is
        // drawn.
        Window window = getWindow();
        //设置透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        AgreementContentView contentView = new AgreementContentView(activity.getApplicationContext());
        setContentView(contentView);
        // This replaces the placeholder text, and it contains both bracketed titles that are
        // passed to ClickableSpanHelper below.
        contentView.contentView.setText("请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n" +
                "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机(访问设备状态信息)权限用于优化分析归类用户来源】为您实现相关功能。\n" +
                "上述权限均不会默认或强制开启收集信息。");

        contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss; with no listener the tap does nothing and the
                // dialog stays open.
                if (listener != null) {
                    listener.onAgree(view);
                    dismiss();
                }

            }
        });
        contentView.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRefuse(view);
                    dismiss();
                }
            }
        });

        String userAgreement = "《注册协议》";
        String privacyPolicy = "《隐私政策》";
        // This is called after setText, so it works on the final agreement text; each title is
        // paired with the callback that follows it.
        ClickableSpanHelper.getInstance().applyClickableSpans(
                contentView.contentView,
                userAgreement, new ClickableSpanHelper.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(View widget) {
                        showUserAgreement();
                    }
                },
                privacyPolicy, new ClickableSpanHelper.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(View widget) {
                        showPrivacyPolicy();
                    }
                });

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * 显示用户协议
     */
    public final void showUserAgreement() {
        // If the meta-data value is null or empty, a built-in default address is used instead.
        String url = ChannelInfo.getManifestMetaData(activity, "SW_UserAgreement");
        showWebPage("注册协议", TextUtils.isEmpty(url) ? "https://sdk.example/UserAgreement.html" : url);
    }

    /**
     * 显示隐私政策
     */
    public final void showPrivacyPolicy() {
        String url = ChannelInfo.getManifestMetaData(activity, "SW_PrivacyPolicy");
        // Same lookup as showUserAgreement, using its own meta-data key.
        showWebPage("隐私政策", TextUtils.isEmpty(url) ? "https://sdk.example/PrivacyPolicy.html" : url);
    }

    /**
     * 以指定标题显示协议页面
     */
    public final void showWebPage(String title, String url) {
        // Each call creates and shows a new AgreementDialog2, and this dialog is not dismissed.
        AgreementDialog2 webPageDialog = new AgreementDialog2(activity, title, url);
        webPageDialog.show();
    }

    /**
     * Callers subclass this to receive the tapped button view; a back press cancels the dialog
     * without calling either method.
     */
    public static abstract class AgreementListener {

        public abstract void onRefuse(View view);

        public abstract void onAgree(View view);

    }
}
