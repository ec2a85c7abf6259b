/*
 * Hosts a full-screen pay page in a WebView and drives the order flow from the custom-scheme links
 * that the page navigates to. A "suwanpay:" link names a channel, and startPay sends the order
 * request; on success it stores the order number in payUrl, sets orderCreated, records a PayEntity
 * for the logged-in user and loads the returned page. Links with the "alipay" or "weixin" prefixes
 * are handed to an external app. The close button, the back key and a "suwanpayover:" link all end
 * the page and report to the session's order callback, through notifySuccess when an order exists.
 */
package com.alrerix.clogic.in.newpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.helper.room.PayEntity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PermissionHelper;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.package_.network.ApiRequester;
import com.alrerix.package_.notice.NoticePanel;
import com.alrerix.package_.notice.NoticeView;
import com.alrerix.package_.pay.PayOrderInfo;
import com.alrerix.package_.pay.PayOrderRequest;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.uc.util2.SdkSession;

/**
 * 支付界面
 */
public class NewPxxActivity extends FragmentActivity {
    // webview对象
    public WebView webView;
    // 订单号
    public String payUrl;
    // 是否下单成功
    public boolean orderCreated = false;
    //是否返回了支付成功
    public boolean successReported = false;

    /**
     * Adds no extras, because onCreate and startPay read the page URL, the pay data and the order
     * callback from SdkSession.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NewPxxActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView below, since Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } catch (NoSuchMethodError e) {
            // 低版本系统没有该方法，忽略
        }
        NoticePanel noticePanel = new NoticePanel(this);
        setContentView(noticePanel);

        // The webView field is filled only here, after the panel is the content view, and
        // configureWebView and the load below both depend on it.
        NoticeView noticeView = noticePanel.content;
        webView = noticeView.webView;
        noticeView.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelRequested();
            }
        });

        configureWebView(webView);
        // The session's UI page decides the flow from here by navigating to the custom schemes
        // handled in PayWebViewClient.
        webView.loadUrl(SdkSession.getInstance().getUiUrl());

    }

    /**
     * 请求取消支付
     */
    public final void onCancelRequested() {
        //未创建订单
        if (!this.orderCreated) {
            // Without an order, a cancel reports onFail with code 1 and nothing is reported as a
            // success.
            SdkSession.getInstance().getOrderCallback().onFail(new SWError(1, "取消支付"));
            closePage();
            return;
        }

        // Once an order exists, a cancel reports success with the stored order number, and
        // notifySuccess drops the call if a success was already sent.
        notifySuccess(payUrl);
        closePage();
    }

    /**
     * 关闭界面
     */
    public final void closePage() {
        finish();
    }


    /**
     * 硬件返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports through onCancelRequested, and the event still goes on to super for
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancelRequested();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 处理自己的webview做一些业务处理
     *
     * @param webView
     */
    public final void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        webView.setWebViewClient(new PayWebViewClient());
    }

    /**
     * 自定义webview类 用于拦截微信和支付宝的协议
     */
    public class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the app scheme itself, because
            // openExternalUrl hands it to whatever app can open it.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                openExternalUrl(url, "请下载支付宝");
                return true;
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                openExternalUrl(url, "请下载微信");
                return true;
            }//下单
            else if (url.startsWith("suwanpay:")) {
                // For example "suwanpay:abc" gives the channel "abc", which is written onto the
                // shared session pay object before it is sent.
                String channel = url.replace("suwanpay:", "");
                SWPay pay = SdkSession.getInstance().getPay();
                pay.setChannel(channel);
                startPay(pay);
                return true;
            }//支付回调
            else if (url.startsWith("suwanpayover:")) {
                String payResult = url.replace("suwanpayover:", "");
                if (payResult.equals("success")) {
                    Log.i("dev-test", "shouldOverrideUrlLoading:充值回到成功 ");
                } else {
                    Log.i("dev-test", "shouldOverrideUrlLoading: 充值失败");
                }
                // Both results report success with the current payUrl, which is still null if no
                // order was created.
                notifySuccess(payUrl);
                closePage();
                return true;
            }
            // Any other link loads in the same WebView, and returning true keeps the WebView from
            // loading it a second time.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based callback sends its URL to the string overload, so both callbacks
            // share the same routing.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

    }

    public final void openExternalUrl(final String url, final String errorTips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When no installed app handles the scheme, startActivity throws, and the
                    // toast shows the install hint passed in.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(NewPxxActivity.this, errorTips);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps the success report to one per activity, and the flag is set only after the callback
     * returns, so if the callback throws, a later call tries again.
     */
    public final void notifySuccess(String orderNo) {
        if (successReported) {
            return;
        }
        SdkSession.getInstance().getOrderCallback().onSuccess(orderNo);
        successReported = true;
    }

    public final void startPay(SWPay data) {
        final SWPay payData = data;
        ApiRequester.request(new PayOrderRequest(this, payData),
                new ICallback<String>() {
                    @Override
                    public void onPositive(String data) {
                        // The response body is parsed with the requester's shared Gson instance.
                        PayOrderInfo payOrderInfo = ApiRequester.gson.fromJson(data, PayOrderInfo.class);
                        // A null parse result, such as from an empty body, leaves orderCreated
                        // false, so a later cancel still reports a failure.
                        if (payOrderInfo == null) {
                            ToastUtil.showToast(NewPxxActivity.this, "下单返回数据有误");
                            return;
                        }
                        // The getCno value stored here is the one that notifySuccess passes to
                        // onSuccess.
                        payUrl = payOrderInfo.getCno();
                        orderCreated = true;
                        // Kept like the pay centre's orders, so that the status queries find it.
                        SWUser user = SdkSession.getInstance().getUser();
                        // The order is recorded only for a logged-in user, keyed by user id and
                        // order number and tagged with the price and channel.
                        if (user != null) {
                            PayEntity payEntity = new PayEntity();
                            payEntity.setUserId(user.getUserId());
                            payEntity.setOrderId(payUrl);
                            payEntity.setPrice(payData.getPrice());
                            payEntity.setPayType(payData.getChannel());
                            DatabaseManager.getInstance().getPayDao().insert(payEntity);
                        }
                        // The order's own page replaces the channel page in the same WebView.
                        webView.loadUrl(payOrderInfo.getUrl());
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        // A failure with no bundle shows nothing, and orderCreated keeps its
                        // value.
                        if (bundle != null) {
                            ToastUtil.showToast(NewPxxActivity.this, bundle.getString("errorMessage"));
                        }
                    }
                });
    }


    //处理返回来的权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also passed to PermissionHelper, which matches them by request
        // code.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
