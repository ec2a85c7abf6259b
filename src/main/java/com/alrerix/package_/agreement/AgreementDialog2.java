/*
 * Shows a dialog that back press and outside taps can't cancel, with a WebContentView as its
 * content. onCreate puts the title in that view, makes its close button call dismiss(), applies
 * configureWebView to its WebView and then loads url. The theme is the Material no-action-bar
 * dialog from API 21 on and the plain dialog theme below that.
 */
package com.alrerix.package_.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgreementDialog2 extends Dialog {
    public final Context context;
    public final String title;
    public final String url;

    public AgreementDialog2(Context context, String title, String url) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.url = url;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A transparent window background keeps the dialog frame from drawing behind the content
        // view.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        WebContentView root = new WebContentView(context);
        setContentView(root);

        root.titleView.setText(title);
        root.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Settings go in before loadUrl, so the first load already runs with JavaScript, no cache
        // and 50% text zoom.
        configureWebView(root.webView);

        root.webView.loadUrl(url);

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * 配置 WebView
     */
    public final void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);
        // 禁用缩放功能
        settings.setSupportZoom(false);
        // 设置缓存策略
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 支持 localStorage
        settings.setDomStorageEnabled(true);

        // 不使用额外图层
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        // 设置文字缩放比例
        settings.setTextZoom(50);
    }

}
