/*
 * Displays a web page with a title bar and a back control in a non-cancelable dialog;
 * AgreementDialog uses it for the agreement and privacy pages. onCreate builds a
 * ServiceAgreementView and sets its title. It makes the back control dismiss the dialog,
 * configures the WebView and only then loads the URL.
 */
package com.alrerix.uc.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebProtocolDialog extends Dialog {
    private final Context context;
    private final String title;
    private final String url;

    public WebProtocolDialog(Context context, String title, String url) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.url = url;
        // With the back key and outside taps disabled, the back control wired in onCreate is the
        // way out of this dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        ServiceAgreementView protocolView = new ServiceAgreementView(context);
        setContentView(protocolView);

        protocolView.titleView.setText(title);
        protocolView.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });

        // Settings are applied before loadUrl so that the first load already uses them.
        configureWebView(protocolView.contentWeb);
        protocolView.contentWeb.loadUrl(url);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Renders page text at half its normal size.
        webSettings.setTextZoom(50); // 文字缩放为50%
    }
}
