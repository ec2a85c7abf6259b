/*
 * Keeps one floating icon in static fields and manages its window. showFloatView builds a
 * FloatView, gives it shared layout params and adds it to the activity's window manager; the hide
 * methods post removal onto the view's thread, and removeFloatView detaches and releases it. A
 * plain hide keeps the params, and with them the last position, for the next show, while
 * hideFloatViewAndReset drops them. The class also opens the user centre, and opens a
 * customer-service chat link from a server reply.
 */
package com.alrerix.package_.floatwindow;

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

import com.alrerix.clogic.in.h5.UserCenterActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.device.ChannelInfo;
import com.alrerix.package_.device.Logger;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.package_.network.ApiRequester;
import com.alrerix.package_.service.CustomerServiceRequest;

import org.json.JSONObject;

public class FloatWindowManager {

    /**
     * Set when an icon is added and cleared on removal or on a failed add; showFloatView builds a
     * new icon only while this is null, so repeated calls add no second window.
     */
    public static FloatView floatView;
    /**
     * Shared with the FloatView, which writes its drag and animation positions into it.
     */
    public static WindowManager.LayoutParams layoutParams;
    public static WindowManager windowManager;

    public static WindowManager obtainWindowManager(Context context) {
        // Falls back to the given context's service once the stored manager has been cleared.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void showFloatView(Activity activity) {
        if (!ChannelInfo.isFloatViewShown(activity.getApplicationContext())) {
            return;
        }
        /* 判断悬浮窗口是否存在 */
        try {
            if (activity.isFinishing()) {
                return;
            }
            WindowManager applicationWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The visible frame height sets the first y: a frame from 60 to 2340 gives 2280 / 6 =
            // 380.
            Rect rect = new Rect();
            (activity).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int windowHeight = rect.bottom - rect.top;
            if (floatView == null) {
                floatView = new FloatView(activity);
                // Params are built only on the first show or after a reset, so a re-shown icon
                // keeps its previous place.
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    // 设置类型为应用级窗口
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    // 设置像素格式
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // 设置标记字段：不获取焦点、区域外的点击传递到底层窗口、允许超出屏幕边界
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // 设置位置
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // 设置宽度按组件定义大小
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    // 设置高度按组件定义大小
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // 设置水平位置，x越大表示越往右移
                    layoutParams.x = floatView.getWindowSafeArea().left;
                    // 设置竖直位置，y越大表示越往下移
                    layoutParams.y = windowHeight / 6;
                }
                floatView.setParams(layoutParams);
                try {
                    // If addView throws, the half-built view is dropped before rethrowing so a
                    // later call can retry; the outer catch only prints the trace.
                    applicationWindowManager.addView(floatView, layoutParams);
                } catch (RuntimeException e) {
                    floatView = null;
                    throw e;
                }
                // Stored so that removeFloatView removes the view through the same manager that
                // added it.
                windowManager = applicationWindowManager;
                // Marking the view attached lets its animation listeners move the window.
                floatView.setAttachedToWindow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloatView(Context context) {
        if (!ChannelInfo.isFloatViewShown(context)) {
            return;
        }
        if (floatView != null) {
            // Removal is posted to the view's handler so it runs on the UI thread after the
            // current event, such as the click that asked for it.
            floatView.post(new Runnable() {
                public void run() {
                    removeFloatView(context, false);
                }
            });
        }
    }

    public static void hideFloatViewAndReset(Context context) {
        if (floatView != null) {
            floatView.post(new Runnable() {
                public void run() {
                    // Passing true also discards the params, so the next show starts from the
                    // default position.
                    removeFloatView(context, true);
                }
            });
        }
    }

    public static boolean isFloatViewShowing() {
        return floatView != null;
    }

    /**
     * Synchronized on the class so that two posted removals run in turn; a second removal for the
     * same icon finds floatView null and does nothing.
     */
    public static synchronized void removeFloatView(Context context, boolean isNeedRestore) {
        if (floatView != null) {
            // The view leaves the window before release cancels its animators and marks it
            // detached.
            obtainWindowManager(context).removeView(floatView);
            windowManager = null;
            floatView.release();
            floatView = null;
            if (isNeedRestore) {
                layoutParams = null;
            }
        }
    }

    public static void openUserCenter(Activity activity) {
        UserCenterActivity.startWithAlphaAnimation(activity);
    }

    public static void openUserCenterOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.openUserCenter(activity);
            }
        });
    }

    public static void openCustomerService(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The request starts on the UI thread, and the callback opens a chat URI built from the
        // "qq" field of the JSON reply.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomerServiceRequest request = new CustomerServiceRequest(activity);
                ApiRequester.request(request, new ICallback<String>() {
                    @Override
                    public void onPositive(String s) {
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(activity, "暂无客服信息");
                            return;
                        }
                        Logger.logDebug("客服接口返回信息 ==》 " + s);
                        try {
                            JSONObject response = new JSONObject(s);
                            String qq = response.optString("qq");
                            if (TextUtils.isEmpty(qq)) {
                                ToastUtil.showToast(activity, "暂无配置客服QQ");
                                return;
                            }
                            // The value becomes the uin parameter of a URI opened with
                            // ACTION_VIEW; a JSON error, or no app that can handle the URI, lands
                            // in the catch and its toast.
                            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(activity, "清先安装手机QQ");
                        }
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        if (bundle != null) {
                            // The failure text comes from the bundle's "errorMessage" entry.
                            ToastUtil.showToast(activity, bundle.getString("errorMessage"));
                        }
                    }
                }, false);
            }
        });
    }
}
