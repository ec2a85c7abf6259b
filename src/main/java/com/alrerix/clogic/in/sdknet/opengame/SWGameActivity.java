/*
 * Opens an H5 game portal full-screen in a WebView container. launch stores the role in a static
 * field before it starts the activity, and loadGameUrl copies the session's JSON parameters, adds
 * the login user's time, sign and id and the role fields, URL-encodes the result and loads it as
 * the page's "param" query value. Any link containing "suwanclient" or "okgameclient" is treated
 * as a command, and only "close" acts on it. Each exit path that the code handles writes false to
 * the openStatus preference.
 */
package com.alrerix.clogic.in.sdknet.opengame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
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

import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.webview.WebViewContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class SWGameActivity extends Activity {
    /**
     * The role is kept in a static field because the intent carries no extras, and it stays set
     * until the next launch replaces it.
     */
    private static SWRoleEntity roleEntity;

    /**
     * This preference key is set to false when the user or role is missing, on the close command,
     * and on a back press when the WebView has no history.
     */
    public static final String OPEN_STATUS_KEY = "openStatus";

    private WebViewContainer gameView;
    private WebView webView;

    public static void launch(Activity starter, SWRoleEntity roleEntity) {
        SWGameActivity.roleEntity = roleEntity;
        Intent intent = new Intent(starter, SWGameActivity.class);
        starter.startActivity(intent);
        // The enter animation is looked up by resource name, and 0 means the starting activity
        // gets no exit animation.
        starter.overridePendingTransition(ResourceUtils.getAnimatorId(starter, "sw_alpha_show_enter"), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // This is called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gameView = new WebViewContainer(this);
        setContentView(gameView);

        webView = gameView.webView;
        loadGameUrl();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadGameUrl() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // The whole user agent string is replaced, so the page sees only "h5-swgame" and none of
        // the default WebView user agent.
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
        // Mixed content is allowed only when the SDK level is above 21, so API 21 itself keeps the
        // default setting.
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // With LOAD_NO_CACHE the page is fetched from the network each time instead of from the
        // HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false leaves the alert to the WebView's default handling.
                return false;
            }
        });

        String h5urlLink = "https://h5.sdk-portal.example/portal/index.html?type=opengame&param=%s";
        // If this string does not parse as JSON, the catch only prints the stack, and the session
        // string is encoded unchanged, without the user or role fields.
        String h5Param = SdkSession.getInstance().buildJsonParams();

        try {
            JSONObject jsonResult = new JSONObject(h5Param);
            SWUser loginSwUser = SdkSession.getInstance().getUser();
            // With no user or no role, the activity clears the open status and finishes before it
            // loads any page.
            if (loginSwUser == null || roleEntity == null) {
                UserPrefs.putBoolean(this, OPEN_STATUS_KEY, false);
                finish();
                return;
            }
            String time = loginSwUser.getTime();
            String sign = loginSwUser.getSign();
            SdkLog.logDebug("研发传的角色信息 = \n" + roleEntity.toString());
            Log.d("dev-test", "研发传的角色信息 = \n" + roleEntity.toString());
            jsonResult.put("time", time);
            jsonResult.put("vsign", sign);
            jsonResult.put("userid", loginSwUser.getUserId());

            // Each role field goes in as "" when isEmptyInfo rejects it, so the page always
            // receives all five keys.
            jsonResult.put("serverid", isEmptyInfo(roleEntity.getServerId()) ? "" : roleEntity.getServerId());
            jsonResult.put("servername", isEmptyInfo(roleEntity.getServerName()) ? "" : roleEntity.getServerName());
            jsonResult.put("roleid", isEmptyInfo(roleEntity.getRoleId()) ? "" : roleEntity.getRoleId());
            jsonResult.put("rolename", isEmptyInfo(roleEntity.getRoleName()) ? "" : roleEntity.getRoleName());
            jsonResult.put("rolelevel", isEmptyInfo(roleEntity.getRoleLevel()) ? "" : roleEntity.getRoleLevel());
            h5Param = jsonResult.toString();
            if (MetaDataUtil.isDebug(this)) {
                Log.i("dev-test", "jsonResult: " + jsonResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uri.encode percent-encodes the JSON so its quotes and braces fit inside the single %s
        // query value.
        String h5SdkLink = String.format(h5urlLink, Uri.encode(h5Param));

        if (MetaDataUtil.isDebug(this)) {
            // 调试环境走测试页面
            h5SdkLink = h5SdkLink.replace("/portal/", "/portal/test/");
        }
        webView.loadUrl(h5SdkLink);
        SdkLog.logDebug("open url -> " + h5SdkLink);
    }

    /**
     * Treats null, the empty string and the literal text "null" as missing.
     */
    private boolean isEmptyInfo(String info) {
        if (info == null) {
            return true;
        }
        if (TextUtils.isEmpty(info)) {
            return true;
        }
        if ("null".equals(info)) {
            return true;
        }
        return false;
    }

    WebViewClient webViewClient = new WebViewClient() {

        //只处理游戏内的协议，其余链接在当前页面加载
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("dev-test", "shouldOverrideUrlLoading: " + url);

            // The marker is matched anywhere in the URL, including its query, and a match is never
            // loaded as a page.
            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                handleUrlCommand(url);
                return true;
            }

            // Links without a marker load in the same WebView, and returning true keeps the
            // WebView from loading them a second time.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("dev-test", "shouldOverrideUrlLoading: " + url);

            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                handleUrlCommand(url);
                return true;
            }

            webView.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both branches return the default result, so requests load normally.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            } else {
                return null;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged, and the activity stays open.
            super.onReceivedError(view, request, error);
            Log.i("dev-test", "onReceivedError: ");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("dev-test", "onReceivedHttpError: ");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Delegating to super keeps the default behaviour, which cancels the load on an SSL
            // error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    };


    private void handleUrlCommand(String commandUri) {
        if (TextUtils.isEmpty(commandUri)) {
            return;
        }
        if (commandUri.contains(":") && commandUri.contains("?")) {
            // The method name is the text between the first ":" and the first "?", so
            // "suwanclient:close?x=1" gives "close".
            String methodName = commandUri.substring(commandUri.indexOf(":") + 1, commandUri.indexOf("?"));
            switch (methodName) {
                case "close":
                    // finish does not end this method, so the preference is still written after
                    // it.
                    finish();
                    UserPrefs.putBoolean(this, OPEN_STATUS_KEY, false);
                    break;
                default:
                    Log.e("调用无效的方法名=", methodName);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and consumes the key until none is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history left, back clears the open status, and super then applies the
            // default back handling.
            UserPrefs.putBoolean(this, OPEN_STATUS_KEY, false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
