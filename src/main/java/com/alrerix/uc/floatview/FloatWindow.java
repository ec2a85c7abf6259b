/*
 * Keeps one process-wide floating icon attached over an activity window, using static fields
 * shared by every call. showFloatWindow creates and adds the icon only when none exists.
 * refreshFloatWindow removes the icon but keeps its layout params, so the next show reuses them.
 * removeFloatWindowDelayed removes it and drops the params, so the next show builds fresh ones.
 * Both removals are posted to the icon's own message queue. The class also fetches backend URL
 * config, stores it in the session and opens SdkNetActivity, and it looks up a customer-service QQ
 * number and opens a chat intent for it.
 */
package com.alrerix.uc.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.config.IntroRequest;
import com.alrerix.uc.config.NetParams;
import com.alrerix.uc.customerservice.CustomerServiceRequest;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;

import org.json.JSONObject;

public class FloatWindow {
    /**
     * A non-null value means the icon has been added to a window; it is cleared on removal or when
     * addView fails.
     */
    private static FloatingIconView floatView;
    private static WindowManager windowManager;
    /**
     * Survives a removal unless params are explicitly cleared, so a later show keeps the earlier
     * x/y rather than recomputing them.
     */
    private static WindowManager.LayoutParams layoutParams;

    private static WindowManager getWindowManager(Context context) {
        // Taken from the context passed on each call.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }


    /**
     * Activity显示浮点
     */
    public static void showFloatWindow(Activity activity) {
        // A metadata flag switches the whole feature off; when it is false nothing is created.
        boolean show = MetaDataUtil.isShowFloatView(activity.getApplicationContext());
        if (!show) {
            return;
        }
        try {
            // A finishing activity's window is going away, so no icon is attached to it.
            if (activity.isFinishing()) {
                return;
            }

            WindowManager windowManager = getWindowManager(activity);

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            // The visible frame excludes system bars, so this height only serves as the basis for
            // the initial vertical offset.
            int actRegionHeight = frame.bottom - frame.top;

            if (floatView == null) {
                floatView = new FloatingIconView(activity);
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    // An attached-dialog type ties the icon to the activity's window. The
                    // not-focusable and not-touch-modal flags let key input and touches outside
                    // the icon still reach the activity.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.x = floatView.getWindowSafeArea().left;
                    // The icon starts one sixth of the way down, for example at y = 300 when the
                    // visible height is 1800.
                    layoutParams.y = actRegionHeight / 6;
                }
                floatView.setParams(layoutParams);
                try {
                    windowManager.addView(floatView, layoutParams);
                } catch (RuntimeException e) {
                    // Clearing the reference lets a later call retry. The rethrown exception is
                    // caught by the outer handler below and only printed.
                    floatView = null;
                    throw e;
                }
                // The view is marked attached only after addView succeeds.
                floatView.setAttachedToWindow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Activity显示浮点（在UI线程执行）
     */
    public static void showFloatWindowAsync(final Activity activity) {
        boolean show = MetaDataUtil.isShowFloatView(activity.getApplicationContext());
        if (!show) {
            return;
        }
        // If the caller is already on the UI thread, runOnUiThread runs the task immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFloatWindow(activity);
            }
        });
    }


    /**
     * 移除浮点窗口，保留布局参数
     */
    public static void refreshFloatWindow(final Context context) {
        boolean show = MetaDataUtil.isShowFloatView(context);
        if (!show) {
            return;
        }
        if (floatView != null) {

            // Posting defers removal until the icon's queued UI work has run. The false argument
            // keeps the layout params for the next show.
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatWindow(context, false);

                }
            });
        }

    }


    /**
     * Activity显示时刷新后台配置信息。
     */
    public static void requestUrlConfig(final Activity activity) {
        IntroRequest request = new IntroRequest(activity);
        ApiClient.sendRequest(request, new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // A null parse result, such as from an empty body, means nothing is stored and no
                // activity is started.
                NetParams netParams = ApiClient.gson.fromJson(data, NetParams.class);
                if (netParams != null) {
                    SdkSession.getInstance().setNetParamsReturnData(netParams);
                    Bundle bundle = new Bundle();
                    bundle.putString("LoginUrl", netParams.getLoginUrl());
                    bundle.putString("UserCenterUrl", netParams.getCenterUrl());
                    bundle.putString("PayCenterUrl", netParams.getPayUrl());

                    SdkNetActivity.start(activity, 1, bundle);
                }
            }

            // Failures of the config request are silently ignored.
            @Override
            public void onNegative(Bundle data) {

            }
        });
    }

    /**
     * 请求 配置 异步请求。
     */
    public static void requestUrlConfigAsync(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestUrlConfig(activity);
            }
        });
    }

    public static void showServiceStub(Activity act,String totalpay) {
    }


    /**
     * 打开客服工具
     */
    public static void openCustomerService(final Activity activity) {
        // A null activity is ignored because the toasts and the intent both need it.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomerServiceRequest customerServiceRequest = new CustomerServiceRequest(activity);
                ApiClient.sendRequest(customerServiceRequest, new ICallback<String>() {
                    @Override
                    public void onPositive(String data) {
                        // An empty response and a response without a qq field each produce their
                        // own toast.
                        if (TextUtils.isEmpty(data)) {
                            ToastUtil.showToast(activity, "暂无客服信息");
                            return;
                        }


                        SdkLog.logDebug("客服接口返回信息 ==》 " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String qq = jsonObject.optString("qq");

                            if (TextUtils.isEmpty(qq)) {
                                ToastUtil.showToast(activity, "暂无配置客服QQ");
                                return;
                            }

                            // 通过Intent打开QQ
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            // If no installed app handles the mqqwpa scheme, startActivity throws,
                            // and the catch below shows the install-QQ toast. A malformed JSON
                            // body ends in the same toast.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(activity, "清先安装手机QQ");
                        }

                    }

                    @Override
                    public void onNegative(Bundle data) {
                        // The failure toast shows the errorMessage entry; a null bundle shows
                        // nothing.
                        if (data != null) {
                            ToastUtil.showToast(activity, data.getString("errorMessage"));
                        }
                    }
                }, false);
            }
        });

    }

    /**
     * 延迟关闭浮点，并清空layoutParams
     */
    public static void removeFloatWindowDelayed(final Context context) {
        if (floatView != null) {

            floatView.post(new Runnable() {
                @Override
                public void run() {
                    removeFloatWindow(context, true);

                }
            });
        }
    }

    /**
     * 是否显示
     */

    public static boolean isShowing() {
        // This reflects only whether the icon reference is held, not whether the icon is actually
        // visible on screen.
        if (floatView != null) {
            return true;
        }
        return false;
    }

    /**
     * remove浮点
     *
     * @param context       上下文
     * @param isClearParams 是否 清空layoutParams
     */
    public static synchronized void removeFloatWindow(Context context, boolean isClearParams) {
        if (floatView != null) {

            WindowManager windowManager = getWindowManager(context);

            windowManager.removeView(floatView);
            floatView.stopAllAnimations();

            floatView = null;
            if (isClearParams) {
                layoutParams = null;
            }
        }
    }
}
