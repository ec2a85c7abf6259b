/*
 * Hosts a full-screen WebView that loads the portal's user-center page with session parameters,
 * then acts on command URLs that the page navigates to. Navigation goes through webViewClient.
 * URLs containing "suwanclient" reach dispatchUrlCommand only while the current page is https on
 * the portal host; it splits out a method name and URL-encoded JSON parameters and switches on the
 * name. Login commands build an SWUser, record the account in preferences and report it through
 * the SessionManager user callback. The register variant first tries to save a screenshot, asking
 * for storage permission if it lacks it. Two page commands set flags: sdkFinish lets onResume push
 * unread messages back into the page, and the agreement-dialog pair makes onKeyDown swallow the
 * back key.
 */
package com.alrerix.clogic.in.h5;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alrerix.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.agreement.DevicePermissionDialog;
import com.alrerix.package_.device.ChannelInfo;
import com.alrerix.package_.device.Logger;
import com.alrerix.package_.device.PermissionHelper;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.ResourceUtil;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.package_.floatwindow.FloatWindowManager;
import com.alrerix.package_.network.ApiRequester;
import com.alrerix.package_.user.UserDetailRequest;
import com.alrerix.package_.webpage.WebPageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {
    /**
     * Root view set in onCreate; it is also the view that fadeOutAndFinish animates to
     * transparent.
     */
    public WebPageView layout;
    /**
     * Taken from layout in onCreate; page loads and the javascript: push of unread messages all go
     * through this view.
     */
    public WebView webView;
    /**
     * Stays false until the page sends sdkFinish and is never reset, so from then on every
     * onResume re-pushes unread messages.
     */
    public boolean sdkFinished = false;
    /**
     * Mirrors the page's agreement dialog through the openAgreeDialog and closeAgreeDialog
     * commands; while true, onKeyDown consumes the back key.
     */
    public boolean agreeDialogShowing = false;
    /**
     * Host of the URL loaded in setupWebView. It stays null until that method runs, and
     * isPortalPage returns false while it is null, so no commands are dispatched before then.
     */
    private String portalHost;

    /**
     * The enter animation is looked up by resource name; 0 as the exit animation means the
     * outgoing activity gets none.
     */
    public static void startWithAlphaAnimation(Activity activity) {
        activity.startActivity(new Intent(activity, UserCenterActivity.class));
        activity.overridePendingTransition(ResourceUtil.getAnimatorId(activity, "sw_alpha_show_enter"), 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView below, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // WebPageView builds the view tree, and the WebView used everywhere else is read from its
        // webView field.
        layout = new WebPageView(this);
        setContentView(layout);

        // init webview view
        webView = layout.webView;
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // JavaScript stays on because the page talks to this activity through navigations and
        // receives javascript: calls. Caching and DOM storage are off, so each open fetches the
        // page fresh.
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setJavaScriptEnabled(true);
        // This replaces the whole default user agent, so the page sees only this fixed string.
        ws.setUserAgentString("h5-lorvovo");

        ws.setSupportZoom(false); // 不支持缩放
        ws.setBuiltInZoomControls(false); // 不显示缩放按钮

        ws.setMediaPlaybackRequiresUserGesture(false); // 是否需要用户手动播放多媒体(音频/视频)文件
        ws.setUseWideViewPort(false); // 是否将图片调整到适合WebView的大小
        ws.setLoadWithOverviewMode(false); // 是否缩放至屏幕大小
        ws.setDomStorageEnabled(false); // 控制DOM storage API的使用(本地存储相关api)
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不缓存

        webView.setWebViewClient(webViewClient);

        // Returning false from onJsAlert leaves alert dialogs to the WebView's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });

        // web页面动态参数
        String params;
        // The session JSON is formatted straight into the param query value of the page URL.
        params = SessionManager.getInstance().toJsonParams();

        // webview view地址
        String uri;
        if (ChannelInfo.isDebug(this)) {
            uri = String.format("https://h5.sdk-portal.example/h5/index.html?type=swUserCenter&param=%s", params); // test
        } else {
            uri = String.format("https://h5.sdk-portal.example/h5/index.html?type=swUserCenter&param=%s", params); // prod
        }
        // The host is kept so that commands are honoured only while the view shows a page on this
        // host. If a link takes the view to another host, command URLs from there are swallowed
        // without dispatch.
        portalHost = Uri.parse(uri).getHost();
        webView.loadUrl(uri);

        Logger.logDebug("open url -> " + uri);
    }

    /**
     * Checks the URL the view currently shows, not the command URL being loaded. It returns true
     * only when the scheme is https and the host matches portalHost, ignoring case. A null current
     * URL or an unset portalHost gives false.
     */
    private boolean isPortalPage(WebView view) {
        String current = view.getUrl();
        if (current == null || portalHost == null) {
            return false;
        }
        Uri currentUri = Uri.parse(current);
        return "https".equalsIgnoreCase(currentUri.getScheme())
                && portalHost.equalsIgnoreCase(currentUri.getHost());
    }

    /**
     * Built as a field initializer during construction, so it already exists when onCreate calls
     * setupWebView and attaches it.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @SuppressLint("JavascriptInterface")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();
            Log.i("uc-test", "shouldOverrideUrlLoading: " + url);
            // A URL containing "suwanclient" is a command, not a page. It is dispatched only from
            // the portal page, and true is returned so the WebView does not try to load it. Any
            // other URL is loaded into this same view, and true is returned so it is not handed
            // elsewhere.
            if (url.contains("suwanclient")) {
                if (isPortalPage(view)) {
                    dispatchUrlCommandOf(UserCenterActivity.this, url);
                }
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        // Older overload that takes a String and is called by older WebView versions; its logic is
        // the same as the request overload above.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("uc-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("suwanclient")) {
                if (isPortalPage(view)) {
                    dispatchUrlCommandOf(UserCenterActivity.this, url);
                }
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        // Below API 21 this defers to the default; from 21 up it returns null. The default also
        // returns no substitute response, so in both cases the WebView fetches resources itself.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            } else {
                return null;
            }
        }
    };

    /**
     * 解析从h5sdk传过来的指令，分发执行
     */
    public final void dispatchUrlCommand(String url) {
        // 方法名位于":"与"?"之间，"?"之后为URL编码的参数

        if (TextUtils.isEmpty(url)) return;

        // Commands need both ':' and '?'. For example, "suwanclient:close?x" gives methodName
        // "close" and params "x", measured from the first ':' and the first '?'.
        if (!url.contains(":") || !url.contains("?")) {
            return;
        }
        // Whatever follows the first '?' is the parameter text; JSON-taking commands URL-decode it
        // later.
        String methodName = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
        String params = url.substring(url.indexOf("?") + 1);

        switch (methodName) {
            case "close":
                fadeOutAndFinish();
                break;

            // Close and notify happen only when a logout callback is registered; otherwise the
            // page stays open. The callback runs while the 50 ms fade is still playing, before
            // finish.
            case "logout": // 注销
                ICallback<Void> voidCallback = SessionManager.getInstance().getVoidCallback();
                if (voidCallback != null) {
                    fadeOutAndFinish();
                    voidCallback.onPositive(null);
                }
                break;

            case "loginCallback": // 登录回调
            case "registerLoginCallback": // 注册登录回调
                // For a URL such as "suwanclient:loginCallback?", params is empty, so a toast is
                // shown and no user is reported.
                if (TextUtils.isEmpty(params)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }
                // Missing fields fall back to optString's empty string; age defaults to 0, time to
                // "0" and loginType to "0".
                String json = urlDecode(params);
                Log.i("uc-test", "parseMethodForUrl: loginCallback = " + json);

                try {
                    final SWUser user = new SWUser();
                    JSONObject jsonObject = new JSONObject(json);
                    user.setAge(jsonObject.optInt("age", 0));
                    user.setUserId(jsonObject.optString("rid")); // 唯一id
                    String account = jsonObject.optString("username");
                    user.setUserName(account);
                    String token = jsonObject.optString("token");
                    user.setToken(token);
                    user.setTime(jsonObject.optString("time", "0")); // 时间戳
                    user.setIsNew(jsonObject.optString("isnew"));
                    user.setSign(jsonObject.optString("vsign")); // 签名

                    // 保存account信息
                    String loginType = jsonObject.optString("loginType", "0");
                    // The account is stored before either callback runs, so it stays saved even if
                    // the screenshot step later fails.
                    saveLoginAccount(account, token, loginType);

                    // 登录回调
                    if (methodName.equals("loginCallback")) {
                        // A plain login is reported straight away and skips the screenshot.
                        SessionManager.getInstance().getUserCallback().onPositive(user);
                        fadeOutAndFinish();
                        return;
                    }

                    // 注册登录：保存截图后回调
                    if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new DevicePermissionDialog(this,
                                "读取手机存储权限，用于保存注册账号截图，避免您因丢失账号造成损失",
                                new DevicePermissionDialog.ConfirmListener() {

                                    @Override
                                    public void onConfirm(View view) {
                                        PermissionHelper.requestPermission(UserCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                new PermissionHelper.PermissionCallback() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        captureScreenOf(UserCenterActivity.this, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SessionManager.getInstance().getUserCallback().onPositive(user);
                                                                exitWithFade(UserCenterActivity.this);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onPermissionDenied() {
                                                        SessionManager.getInstance().getUserCallback().onPositive(user);
                                                        exitWithFade(UserCenterActivity.this);
                                                    }
                                                });
                                    }
                                }).show();
                        return;
                    }

                    // With the permission already held, capture runs directly. The user is
                    // reported only when saveScreenshot reaches its callback.
                    captureScreenThen(new Runnable() {
                        @Override
                        public void run() {
                            SessionManager.getInstance().getUserCallback().onPositive(user);
                            exitWithFade(UserCenterActivity.this);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                }
                break;

            case "openService": // 跳转联系客服页面
                openCustomerService();
                break;

            // Missing content or toastMsg fields become empty strings, which are still copied and
            // shown.
            case "copyClick": // 复制指定文本到系统剪切板
                json = urlDecode(params);
                Log.i("uc-test", "parseMethodForUrl: " + methodName + " = " + json);
                try {
                    JSONObject jsonObject2 = new JSONObject(json);
                    String content = jsonObject2.optString("content");
                    String toastMsg = jsonObject2.optString("toastMsg");
                    copyToClipboard(content,toastMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Pushes messages now; the flag makes later onResume calls push again.
            case "sdkFinish": // 推送本地未读信息
                sdkFinished = true;
                pushUnreadMessages();
                break;

            case "openAgreeDialog": // 协议弹窗打开
                agreeDialogShowing = true;
                break;

            case "closeAgreeDialog": // 协议弹窗关闭
                agreeDialogShowing = false;
                break;

            // Unknown method names are only logged.
            default:
                Log.e("调用无效的方法名=", methodName);
        }
    }

    /**
     * 保存游戏登录账号信息
     */
    public final void saveLoginAccount(String account, String token, String loginType) {
        // Accounts are kept under "SW_saving_accounts" as a JSON array of objects. Every entry is
        // rewritten: a matching username gets autoLogin "true" plus the new token and time, and
        // all others get "false". For example, with stored a and b, logging in as b sets a false
        // and b true; logging in as c sets both false and appends c as true.
        String json_data = PrefsHelper.getString(this, "SW_saving_accounts");
        if (!TextUtils.isEmpty(json_data)) {
            try {
                JSONArray data = new JSONArray(json_data);
                JSONArray newData = new JSONArray();
                boolean found = false;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = (JSONObject) data.get(i);
                    if (object.optString("username").equals(account)) {
                        found = true;
                        object.put("autoLogin", "true");
                        object.put("token", token);
                        object.put("time", getCurrentTime());
                    } else {
                        object.put("autoLogin", "false");
                    }
                    newData.put(object);
                }
                // Presence is tested against the stored usernames. Only when no entry's username
                // equals account is a new entry appended.
                if (!found) {
                    // The new entry is formatted as JSON text and then parsed, so values go in
                    // exactly as passed.
                    json_data = String.format("{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\"}", account, token, loginType, getCurrentTime());
                    newData.put(new JSONObject(json_data));
                }
                PrefsHelper.saveString(this, "SW_saving_accounts", newData.toString());
                Logger.logDebug("=================================================================");
                Logger.logDebug(newData.toString());
                Logger.logDebug("=================================================================");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored data, a one-element array holding this account is written directly.
            json_data = String.format("[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\"}]", account, token, loginType, getCurrentTime());
            PrefsHelper.saveString(this, "SW_saving_accounts", json_data);
            Logger.logDebug(json_data);
        }
    }

    public final String getCurrentTime() {
        // Local time to the second in the default time zone, the same format used for every saved
        // entry's time field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 对当前界面进行截屏并回调
     */
    public final void captureScreenThen(Runnable onCaptureFinish) {
        try {
            // The drawing cache has to be enabled before getDrawingCache can return a bitmap of
            // the current window. If anything here throws, the callback never runs, so the user is
            // not reported and the activity stays.
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            Bitmap bmp = getWindow().getDecorView().getDrawingCache();
            saveScreenshot(this, bmp, onCaptureFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存屏幕截屏
     *
     * @param activity 要保存屏幕截屏的activity
     * @param bmp      要保存的图像实例
     */
    public void saveScreenshot(final Activity activity, Bitmap bmp, Runnable onCaptureFinish) {
        // A null activity returns without running the callback.
        if (activity == null) {
            return;
        }
        // When no bitmap is available, the flow continues with the callback and saves nothing.
        if (bmp == null) {
            onCaptureFinish.run();
            return;
        }
        // The file goes at the root of external storage, named by the current milliseconds, for
        // example 1700000000000.png.
        String strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        File file = new File(strFilePath);
        try {
            // A failure here is only logged; opening the stream below is still attempted.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // If the stream could not open, no image is written. The broadcast, toast and callback
        // below still run, because only an IOException from close skips them.
        if (fos != null) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }

        if (fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            if (fos != null) {
                fos.close();
            }
            // The media scanner broadcast makes the new file show up in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);

            Toast.makeText(activity, "注册界面已截屏，图片保存到手机相册里", Toast.LENGTH_SHORT).show();

            // The callback runs after the toast; an IOException from close above skips both.
            onCaptureFinish.run();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void copyToClipboard(String content,String toastMsg) {
        // The clip is labelled "text", and the toast is shown whatever content was copied.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtil.showToast(this, toastMsg);
    }

    /**
     * 打开客服联系界面
     */
    public final void openCustomerService() {
        // When the service is enabled, the user's totalpay is fetched first and passed to the
        // service window. A parse error or a failed request passes "0". Valid JSON without the
        // field passes an empty string, because optString returns "" for missing keys.
        if (SessionManager.getInstance().isQiYuServiceEnabled()) {
            ApiRequester.request(new UserDetailRequest(this), new ICallback<String>() {
                @Override
                public void onPositive(String response) {
                    String totalPay;
                    try {
                        totalPay = new JSONObject(response).optString("totalpay");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        totalPay = "0";
                    }
                    // 打开客服窗口
                    SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(UserCenterActivity.this, totalPay);
                }

                @Override
                public void onNegative(Bundle data) {
                    SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(UserCenterActivity.this, "0");
                }
            });
            return;
        }

        // 打开SDK自带的客服页面
        FloatWindowManager.openCustomerService(UserCenterActivity.this);
    }

    /**
     * Also turns '+' into a space. If decoding fails, the input is returned unchanged.
     */
    public final String urlDecode(String url) {
        String json = url;
        try {
            json = URLDecoder.decode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return json;
    }

    /**
     * Static forwarders called from the anonymous classes in dispatchUrlCommand and webViewClient.
     */
    public static void exitWithFade(UserCenterActivity activity) {
        activity.fadeOutAndFinish();
    }

    public static void captureScreenOf(UserCenterActivity activity, Runnable onCaptureFinish) {
        activity.captureScreenThen(onCaptureFinish);
    }

    public static void dispatchUrlCommandOf(UserCenterActivity activity, String url) {
        activity.dispatchUrlCommand(url);
    }

    public final void fadeOutAndFinish() {
        // Fades layout from opaque to transparent over 50 ms and calls finish only in
        // onAnimationEnd, so the activity stays alive until the fade completes. Each call starts
        // its own animator.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f);
        alphaAnimator.setDuration(50);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UserCenterActivity.this.finish();
            }
        });
        alphaAnimator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 协议弹窗显示时拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && agreeDialogShowing) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the page has sent sdkFinish, each return to the foreground refreshes its unread
        // messages.
        if (sdkFinished) {
            pushUnreadMessages();
        }
    }

    /**
     * 获取未读信息并推送到H5Sdk
     */
    public final void pushUnreadMessages() {
        String data = PrefsHelper.getUserKey(this);
        Log.i("uc-test", "获取未读信息 ： getUnreadMessageAndSendToH5Sdk: " + data);
        if (TextUtils.isEmpty(data)) return;

        // The stored value is placed unquoted as the JavaScript argument, so it has to be a valid
        // expression such as JSON.
        webView.loadUrl("javascript:getUnreadMessages(" + data + ")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionHelper can run the callback given to requestPermission
        // in the register flow.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
