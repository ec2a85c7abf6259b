/*
 * Hosts a full-screen WebView that loads the login page with the session's JSON parameters and
 * turns the page's navigations to the client scheme into native commands. shouldOverrideUrlLoading
 * passes such URLs to handleCommand, but only while the current page is on the login page's scheme
 * and host. handleCommand reads a command name and a URL-encoded JSON payload. Login results
 * become an SWUser, are merged into the saved account list in preferences, go to the session's
 * user callback, and then the page fades out. Other commands copy text, open customer service,
 * report a register, log out, or set the sdkFinished flag that lets onResume push unread messages
 * to the page.
 */
package com.alrerix.clogic.in.h5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrerix.clogic.in.helper.plugin.cps.CpsSdkLoader;
import com.alrerix.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.ChannelInfo;
import com.alrerix.package_.device.LoginFlagUtil;
import com.alrerix.package_.device.Logger;
import com.alrerix.package_.device.PermissionHelper;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.ResourceUtil;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.package_.network.ApiRequester;
import com.alrerix.package_.register.RegisterReportRequest;
import com.alrerix.package_.user.UserDetailRequest;
import com.alrerix.package_.webpage.WebPageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Set to true only by the sdkFinish command and never reset; onResume sends unread messages
     * only once it is true.
     */
    public boolean sdkFinished = false;

    /**
     * Used to build the loaded URL and, in isLoginPage, as the scheme and host that a page must
     * match before its commands run.
     */
    private static final String LOGIN_PAGE_URL = "https://sdk-h5.example/h5/index.html";
    /**
     * Compared with a URL's scheme ignoring case, so "SuwanClient:close?" also counts.
     */
    private static final String CLIENT_SCHEME = "suwanclient";

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // The enter animation is looked up by resource name; an exit id of 0 gives the outgoing
        // activity no animation.
        activity.overridePendingTransition(ResourceUtil.getAnimatorId(activity,"sw_alpha_show_enter"), 0);
    }

    /**
     * Assigned in onCreate from pageLayout, so it is null until then.
     */
    public WebView webView;
    public WebPageView pageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pageLayout = new WebPageView(this);
        setContentView(pageLayout);
        webView = pageLayout.webView;
        setupWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the user can only leave through page commands such as close, a
        // login callback or logout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void setupWebView() {
        WebSettings settings = webView.getSettings();

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        // This replaces the whole user agent string rather than appending to it.
        settings.setUserAgentString("h5-lorvovo");
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        // DOM storage is off, so the page cannot rely on localStorage or sessionStorage here.
        settings.setDomStorageEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // The webViewClient field is set by its initializer before onCreate runs, so it is not
        // null here.
        webView.setWebViewClient(this.webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false lets the WebView show its default alert dialog.
                return false;
            }
        });
        // The session JSON goes after param= exactly as toJsonParams returns it; for {"a":1} the
        // URL ends in ?type=swLogin&param={"a":1}.
        String url = String.format(LOGIN_PAGE_URL + "?type=swLogin&param=%s", SessionManager.getInstance().toJsonParams());
        webView.loadUrl(url);
        Logger.logDebug("open url -> " + url);
    }

    /**
     * Both shouldOverrideUrlLoading overloads return true, so every navigation is handled here.
     * Client-scheme URLs are run as commands, or dropped when the current page is not the login
     * page, and any other URL is loaded back into the same WebView.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        // Called on API 21 and above; older devices use the String overload below, which behaves
        // the same way.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String urlString = request.getUrl().toString();
            Log.i("dev-test", "shouldOverrideUrlLoading: " + urlString);
            if (isClientScheme(urlString)) {
                // The URL is consumed but ignored when the current page is not on the login host.
                if (!isLoginPage(view)) {
                    return true;
                }
                dispatchCommand(LoginActivity.this, urlString);
                return true;
            }
            view.loadUrl(urlString);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            Log.i("dev-test", "shouldOverrideUrlLoading: " + urlString);
            if (isClientScheme(urlString)) {
                if (!isLoginPage(view)) {
                    return true;
                }
                dispatchCommand(LoginActivity.this, urlString);
                return true;
            }
            view.loadUrl(urlString);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both branches let the WebView load the resource normally: the default implementation
            // also returns null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(view, url);
            } else {
                return null;
            }
        }

    };

    /**
     * Forwards to the given activity's handleCommand.
     */
    public static void dispatchCommand(LoginActivity activity, String url) {
        activity.handleCommand(url);
    }

    private boolean isClientScheme(String url) {
        // An empty URL is never a command; "suwanclient:close?" has scheme "suwanclient" and
        // matches.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return CLIENT_SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    private boolean isLoginPage(WebView view) {
        // Only the scheme and host of the page now shown are compared, ignoring case; the path,
        // query and port are not checked. An empty current URL is never treated as the login page.
        String current = view.getUrl();
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri login = Uri.parse(LOGIN_PAGE_URL);
        return login.getScheme().equalsIgnoreCase(page.getScheme())
                && login.getHost().equalsIgnoreCase(page.getHost());
    }

    public final void handleCommand(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        // URLs without both ':' and '?' are ignored without any log. For
        // "suwanclient:copyClick?X", the first ':' is at 11, so start is 12, and '?' is at 21, so
        // the name is "copyClick" and the payload starts at 22.
        if (urlString.contains(":") && urlString.contains("?")) {
            int start = urlString.indexOf(":") + 1;
            int end = urlString.indexOf("?");
            String methodName = urlString.substring(start, end);

            start = end + 1;
            String str = null;
            switch (methodName) {
                // Fades out and finishes without calling any session callback.
                case "close":// 关闭
                    closeWithAnimation();
                    break;
                case "loginCallback":
                    // 登录成功
                    str = urlString.substring(start);
                    // An empty payload shows a toast and returns, so nothing is saved, no callback
                    // runs and the page stays open.
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }
                    str = decodeUrl(str);
                    Log.i("dev-test", "parseMethodForUrl: loginCallback");
                    try {
                        SWUser userInfo = new SWUser();
                        JSONObject jsonObject = new JSONObject(str);
                        // A missing adult value counts as 0.
                        userInfo.setAdult(jsonObject.optInt("adult", 0));
                        // Age is read as a number; a missing or non-numeric value counts as 0.
                        userInfo.setAge(jsonObject.optInt("age", 0));
                        userInfo.setUserId(jsonObject.optString("rid"));
                        String userName = jsonObject.optString("username");
                        userInfo.setUserName(userName);
                        String token = jsonObject.optString("token");
                        userInfo.setToken(token);

                        // A missing time becomes the string "0", and the other string fields
                        // default to "".
                        userInfo.setTime(jsonObject.optString("time", "0"));

                        userInfo.setIsNew(jsonObject.optString("isnew"));

                        userInfo.setSign(jsonObject.optString("vsign"));

                        // The account list is updated before the user callback runs and before the
                        // fade-out starts.
                        saveAccount(userName, token, jsonObject.optString("loginType", "0"));

                        SessionManager.getInstance().getUserCallback().onPositive(userInfo);
                        closeWithAnimation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                case "isNewAccountLogin":
                    // end is the index of the first '?', and the handler reads the payload after
                    // it.
                    handleNewAccountLogin(urlString, end);
                    break;
                case "sdkFinish":
                    // Unread messages are pushed now, and again on each later onResume.
                    sdkFinished = true;
                    sendUnreadMessages();
                    break;
                case "copyClick":
                    // There is no empty check here: an empty or bad payload makes JSONException,
                    // which is only logged, so nothing is copied.
                    str = urlString.substring(start);
                    str = decodeUrl(str);
                    Log.i("dev-test", "parseMethodForUrl: copyClick = " + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String content = jsonObject.optString("content");
                        String toastMsg = jsonObject.optString("toastMsg");
                        copyToClipboard(content, toastMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Parsed and handled the same way as loginCallback.
                case "registerLoginCallback":
                    str = urlString.substring(start);
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }
                    str = decodeUrl(str);
                    Log.i("dev-test", "parseMethodForUrl: loginCallback");
                    try {
                        SWUser userInfo = new SWUser();
                        JSONObject jsonObject = new JSONObject(str);
                        userInfo.setAdult(jsonObject.optInt("adult", 0));
                        userInfo.setAge(jsonObject.optInt("age", 0));
                        userInfo.setUserId(jsonObject.optString("rid"));
                        String userName = jsonObject.optString("username");
                        userInfo.setUserName(userName);
                        String token = jsonObject.optString("token");
                        userInfo.setToken(token);
                        userInfo.setTime(jsonObject.optString("time", "0"));
                        userInfo.setIsNew(jsonObject.optString("isnew"));
                        userInfo.setSign(jsonObject.optString("vsign"));
                        saveAccount(userName, token, jsonObject.optString("loginType", "0"));
                        SessionManager.getInstance().getUserCallback().onPositive(userInfo);
                        closeWithAnimation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                case "logout":
                    // 退出登录
                    ICallback<Void> voidCallback = SessionManager.getInstance().getVoidCallback();
                    // With no void callback registered, the command does nothing and the page
                    // stays open. Otherwise the fade-out starts first and the callback gets null.
                    if (voidCallback != null) {
                        closeWithAnimation();
                        voidCallback.onPositive(null);
                    }
                    break;
                case "openService"://打开客服
                    openCustomerService();
                    break;
                default:
                    // Unknown command names are only logged.
                    Log.e("调用无效的方法名=", methodName);
                    break;
            }
        }
    }

    public final void handleNewAccountLogin(String urlString, int index) {
        // An empty payload after the '?' is ignored.
        String str = urlString.substring(index + 1);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        str = decodeUrl(str);
        Log.i("dev-test", "parseMethodForUrl: isNewAccountLogin");
        try {
            JSONObject jsonObject = new JSONObject(str);
            String rid = jsonObject.optString("rid");
            String userName = jsonObject.optString("username");
            String isNew = jsonObject.optString("isnew");
            // The user id is stored before reportRegister, because isRegisterReported builds its
            // flag from the stored user id.
            PrefsHelper.setUserId(this, rid);
            PrefsHelper.setUsername(this, userName);
            reportRegister(this);
            // Only an isnew of "1" reports the register to the CPS plug-in; the account is saved either way.
            if ("1".equalsIgnoreCase(isNew)) {
                // 注册
                CpsSdkLoader.getSdkApi().register(this);
            }
            // A missing token is saved as "", and a missing loginType is saved as "0".
            saveAccount(userName, jsonObject.optString("token"), jsonObject.optString("loginType", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public final void reportRegister(final Activity activity) {
        // 上报注册
        Context context = SWAppDelegate.context;
        if (context == null) {
            if (activity == null) {
                return;
            }
            context = activity.getApplicationContext();
        }
        Logger.logDebug("registerReport is called");
        Log.d("dev-test", "registerReport is called");
        // Skips the request when the flag for the current game, ad and user id is already saved.
        boolean registerReported = isRegisterReported(context);
        if (registerReported) {//已上报
            Logger.logDebug("this account had registerReport");
            Log.d("dev-test", "this account had registerReport");
            return;
        }

        // Final copy so the anonymous callback can use the chosen context.
        final Context appContext = context;
        ApiRequester.request(new RegisterReportRequest(context), new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                Logger.logDebug("registerReport successfully");
                Log.d("dev-test", "registerReport successfully");
                // The flag is saved only on success; on failure nothing is stored here, so a later
                // call tries again.
                LoginFlagUtil.saveRegisterReportFlag(appContext);
            }

            @Override
            public void onNegative(Bundle params) {
                Logger.logDebug("registerReport failed:" + params.toString());
                Log.d("dev-test", "registerReport failed:" + params.toString());
            }
        }, false);

    }

    public final boolean isRegisterReported(Context context) {
        // 区分账号是否已经上报
        String savedFlag = LoginFlagUtil.getRegisterReportFlag(context);
        String userId = PrefsHelper.getUserId(context);
        String currentFlag = String.format("%s%s%s", ChannelInfo.getGameId(context), ChannelInfo.getAdId(context), userId);
        // A blank combined flag is never treated as reported.
        if (currentFlag == null || "".equals(currentFlag.trim().toString())) {
            return false;
        }
        return currentFlag.equals(savedFlag);
    }

    public final void saveAccount(String userName, String token, String loginType) {
        // 保存账号
        String allAccounts = PrefsHelper.getString(this, "SW_saving_accounts");
        if (!TextUtils.isEmpty(allAccounts)) {
            try {
                JSONArray jsonArray = new JSONArray(allAccounts);
                JSONArray arrayNew = new JSONArray();
                boolean found = false;
                // Entries are matched by exact username. Matches get autoLogin "true", the new
                // token and the current time, but keep their old loginType; every other entry gets
                // autoLogin "false". With [{a,true},{b,false}] and a login as b, the result is
                // [{a,false},{b,true,new token}].
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.optString("username").equals(userName)) {
                        found = true;
                        jsonObject.put("autoLogin", "true");
                        jsonObject.put("token", token);
                        jsonObject.put("time", getCurrentTime());
                    } else {
                        jsonObject.put("autoLogin", "false");
                    }
                    arrayNew.put(jsonObject);
                }
                // A username not yet in the list is appended at the end as the only entry with
                // autoLogin "true".
                if (!found) {
                    // 新账号
                    JSONObject newAccount = buildAccountJson(userName, token, loginType);
                    arrayNew.put(newAccount);
                }
                PrefsHelper.putString(this, "SW_saving_accounts", arrayNew.toString());

                Logger.logDebug("=================================================================");
                Logger.logDebug(arrayNew.toString());
                Logger.logDebug("=================================================================");

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            // With nothing stored yet, the list starts as a single new entry.
            try {
                JSONArray accounts = new JSONArray();
                accounts.put(buildAccountJson(userName, token, loginType));
                String accountData = accounts.toString();
                PrefsHelper.putString(this, "SW_saving_accounts", accountData);
                Logger.logDebug(accountData);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    // 构建保存的账号信息，字段值经过转义
    private JSONObject buildAccountJson(String userName, String token, String loginType) throws JSONException {
        // New entries always start with autoLogin "true" and the current time; saveAccount marks
        // the older entries "false".
        JSONObject account = new JSONObject();
        account.put("username", userName);
        account.put("token", token);
        account.put("autoLogin", "true");
        account.put("loginType", loginType);
        account.put("time", getCurrentTime());
        return account;
    }

    public final String getCurrentTime() {
        // Formats the current time in the device's default time zone as two-digit fields with a
        // 24-hour clock. A new formatter is made on each call, so no SimpleDateFormat instance is
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d2 = new Date(System.currentTimeMillis());
        String now = sdf.format(d2);
        return now;
    }


    public final void copyToClipboard(String content, String toastMsg) {
        // The clip is plain text labelled "text". The toast shows toastMsg even when it is empty.
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", content);
        myClipboard.setPrimaryClip(myClip);
        ToastUtil.showToast(this, toastMsg);
    }

    public final void openCustomerService() {
        // Fetches the user details first so the customer service window gets the total paid
        // amount.
        ApiRequester.request(new UserDetailRequest(this), new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                String totalPay = "0";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "totalpay" gives "" from optString, while unparsable JSON keeps
                    // the default "0".
                    totalPay = jsonObject.optString("totalpay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(LoginActivity.this, totalPay);
            }

            @Override
            public void onNegative(Bundle params) {
                // When the request fails, the window still opens with a total of "0".
                SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(LoginActivity.this, "0");
            }
        });
    }


    // URL解码
    public final String decodeUrl(String encodeStr) {
        try {
            // URLDecoder also turns '+' into a space, so a literal plus must arrive as %2B. If the
            // charset is unsupported, the input is returned unchanged.
            encodeStr = URLDecoder.decode(encodeStr, "utf-8");
        } catch (UnsupportedEncodingException exx) {
            Log.e("中文乱码转换失败", exx.getMessage());
        }
        return encodeStr;
    }

    public final void closeWithAnimation() {
        // Fades pageLayout from fully opaque to transparent over 50 ms and calls finish in
        // onAnimationEnd. Code that runs after this call, such as the logout callback, therefore
        // runs before the activity is actually finished.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", 1.0F, 0.0F);
        alphaAnimator.setDuration(50);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        alphaAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only pushes again once the page has sent sdkFinish, so returning to the activity
        // refreshes the unread messages.
        if (sdkFinished) {
            sendUnreadMessages();
        }
    }

    public final void sendUnreadMessages() {
        // The stored user key is put into the script as the argument of the page's
        // getUnreadMessages, so it has to be a valid JavaScript expression such as a JSON object;
        // an empty value sends nothing.
        String json = PrefsHelper.getUserKey(this);
        Log.i("dev-test", "获取未读信息 ： getUnreadMessageAndSendToH5Sdk: " + json);
        if (!TextUtils.isEmpty(json)) {
            webView.loadUrl("javascript:getUnreadMessages(" + json + ")");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionHelper after the framework's handling.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
