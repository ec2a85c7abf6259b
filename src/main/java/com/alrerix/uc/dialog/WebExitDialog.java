/*
 * Shows an exit prompt as a web page inside a dialog and falls back to a native confirm/cancel
 * layout when that page cannot be loaded. onCreate builds a WebViewContainer, takes its WebView
 * and calls setupWebView, which sets up the WebView, installs the client below and loads the exit
 * page with session parameters. Navigations whose URL contains either client keyword are parsed by
 * handleUrlCommand into exit or cancel, and all other URLs load in the same WebView. Load
 * failures, SSL errors and auth, login or certificate requests route to showExitConfirm, after
 * which onClick handles the native buttons. Either path ends in the ExitListener's onClick or
 * onCancel.
 */
package com.alrerix.uc.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.webview.WebViewContainer;

public class WebExitDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final ExitListener listener;
    private WebViewContainer container;
    private WebView webView;
    private TextView confirmButton;
    /**
     * The client is created with the dialog but only uses webView, which onCreate assigns before
     * this client is installed.
     */
    WebViewClient webViewClient = new WebViewClient() {
        // This API 21+ overload and the String overload below return true in both branches, so the
        // WebView never navigates on its own; ordinary links are reloaded explicitly.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("dev-test", "shouldOverrideUrlLoading: " + url);

            // This is a plain substring match anywhere in the URL: 'suwanclient:cancel?x=1' counts
            // as a command, and so would any link whose path or query contains one of the
            // keywords.
            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                handleUrlCommand(url);
                return true;
            } else {
                webView.loadUrl(url);
                return true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("dev-test", "shouldOverrideUrlLoading: " + url);

            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                handleUrlCommand(url);
                return true;
            } else {
                webView.loadUrl(url);
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            // Below API 21 the base implementation is consulted. From 21 on, null is returned, so
            // the WebView fetches every request itself.
            if (Build.VERSION.SDK_INT < 21) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("dev-test", "onReceivedError: ");
            showExitConfirm();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("dev-test", "onReceivedHttpError: ");

            // Only a failed main document triggers the fallback; HTTP errors on images or scripts
            // are ignored.
            if (request.isForMainFrame()) {
                showExitConfirm();
            }
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load, and the page is then replaced by the
            // native prompt.
            super.onReceivedSslError(view, handler, error);
            showExitConfirm();
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // The base implementation cancels the certificate request. This callback and the auth
            // and login callbacks below all end by switching to the native prompt.
            super.onReceivedClientCertRequest(view, request);
            showExitConfirm();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            showExitConfirm();
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            showExitConfirm();
        }

    };
    /**
     * Set once by showExitConfirm and never reset, so the native layout is installed at most once
     * per dialog.
     */
    private boolean customViewShown = false;

    public WebExitDialog(Context context, ExitListener listener) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        container = new WebViewContainer(context);
        setContentView(container);
        webView = container.webView;
        // setupWebView reads webView, so it must run only after the field is taken from the
        // container.
        setupWebView();
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("h5-swgame");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the alert to the WebView's default handling.
                return false;
            }
        });
        String param = SdkSession.getInstance().buildJsonParams();
        String url = String.format("https://sdk-h5.gamesdk.example/gamesdk/index.html?type=swExit&rebateOpen=false&param=%s", param);
        String rebateOpen = MetaDataUtil.getMetaDataValue(context, "SW_Rebate_Open");
        // Only the exact manifest metadata value "true" switches the page to rebateOpen=true; any
        // other value, or none, keeps false.
        if ("true".equals(rebateOpen)) {
            url = String.format("https://sdk-h5.gamesdk.example/gamesdk/index.html?type=swExit&rebateOpen=true&param=%s", param);
        }
        if (MetaDataUtil.isDebug(context)) {
            // In debug builds, every '/gamesdk/' path segment becomes '/gamesdk/test/', so
            // '.../gamesdk/index.html' turns into '.../gamesdk/test/index.html'.
            url = url.replace("/gamesdk/", "/gamesdk/test/");
        }
        webView.loadUrl(url);
        SdkLog.logDebug("open url -> " + url);
    }

    @Override
    public void onClick(View v) {
        // confirmButton is assigned only once the native layout is shown. Confirm leaves the
        // dialog open and lets the listener decide. Any other clicked view, here the cancel
        // button, dismisses first and then reports cancel.
        if (v == confirmButton) {
            if (listener != null) listener.onClick(v);
        } else {
            dismiss();
            if (listener != null) listener.onCancel(v);
        }
    }


    // Falls back to a native confirm layout once the web page fails to load.
    private void showExitConfirm() {
        // Several error callbacks can fire for one load, and this guard keeps the layout swap and
        // button binding from running twice.
        if (customViewShown) return;
        customViewShown = true;
        int layoutId = ResourceUtils.getLayoutId(context, "sw_dialog_custom");
        // Replaces the WebView container as the dialog's content, so the WebView is no longer
        // shown.
        setContentView(layoutId);
        confirmButton = findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_ensure"));
        confirmButton.setText("确 定");
        TextView mContentTv = findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_content"));
        mContentTv.setText("是否退出游戏？");
        confirmButton.setOnClickListener(this);
        TextView mCancelBtn = findViewById(ResourceUtils.getViewId(context, "sw_id_dialog_custom_cancel"));
        mCancelBtn.setText("取 消");
        mCancelBtn.setOnClickListener(this);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }


    // The method name sits between the first ':' and the first '?' of the url.
    private void handleUrlCommand(String command) {
        // Empty input is ignored, and so is a URL that lacks either ':' or '?'. For
        // 'suwanclient:exit?a=1' the method is 'exit', which calls onClick without dismissing.
        // 'cancel' dismisses first and then calls onCancel. Both pass the WebView as the view.
        if (TextUtils.isEmpty(command)) return;
        if (command.contains(":") && command.contains("?")) {
            String method = command.substring(command.indexOf(":") + 1, command.indexOf("?"));
            switch (method) {
                case "exit":
                    if (listener != null) {
                        listener.onClick(webView);
                    }
                    break;
                case "cancel":
                    dismiss();
                    if (listener != null) {
                        listener.onCancel(webView);
                    }
                    break;
                default:
                    // Unknown names are only logged, and the dialog stays as it is.
                    Log.e("调用无效的方法名=", method);
                    break;
            }
        }
    }

    private interface ExitCallback {
        void onClick(View v);

        void onCancel(View v);
    }

    /**
     * The no-op defaults let callers override just one of the two callbacks; the dialog
     * null-checks the listener before each call.
     */
    public static abstract class ExitListener implements ExitCallback {
        @Override
        public void onClick(View v) {

        }

        @Override
        public void onCancel(View v) {

        }
    }
}
