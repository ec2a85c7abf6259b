/*
 * Runs signed requests off the main thread and delivers their results on it. sendRequest queues
 * work on a single-thread executor, so requests go out one at a time in submission order. Each
 * reply is checked for a transport-error marker, parsed as JSON, and accepted only when state is 1
 * and a data object exists. On success the data object, with the server message added, is posted
 * to onPositive; every failure posts a Bundle of code, state and message to onNegative.
 */
package com.alrerix.uc.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;
import com.alrerix.clogic.in.widget.loading.LoadingDialog;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.api2.HttpRequester;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：请求分发器
 */
public class RequestDispatcher {

    /**
     * These keys are shared by the reply JSON and the failure Bundle.
     */
    public static final String CODE_KEY = "code";
    public static final String STATE_KEY = "state";
    public static final String ERROR_MESSAGE_KEY = "errorMessage";

    private static final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    /**
     * Callers use this shared Gson instance to parse the string passed to onPositive.
     */
    public static Gson gson = GsonFactory.getSingletonGson();

    /**
     * Callbacks are posted onto the main thread, so callers may touch the UI from them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static LoadingDialog loadingDialog = null;

    /**
     * 发送请求，并把返回数据交给调用者处理
     *
     * @param requestData   请求
     * @param callback      回调
     */
    public static void sendRequest(final SignedRequest requestData,
                                   final ICallback<String> callback) {
        dispatchRequest(requestData, callback);
    }

    /**
     * 经IO请求数据，并将返回结果切换到UI线程，提供给数据订阅者
     *
     * @param requestData 请求数据
     * @param callback  结果回调
     */
    private static void dispatchRequest(final SignedRequest requestData,
                                        final ICallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String response = HttpRequester.request(requestData);

                // HttpRequester reports transport errors as text starting with "Exception:". The
                // remainder is turned into a readable message, and code and state are both
                // reported as -1.
                if (!TextUtils.isEmpty(response) && response.startsWith("Exception:")) {
                    String message =
                            translateError(response.substring(response.indexOf("Exception:")
                                    + "Exception:".length()));
                    notifyFailure(callback, -1, -1, message);

                    return;
                }

                JSONObject resultJsonData = null;

                try {
                    resultJsonData = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Null here means parsing failed, so the raw reply text is added to the message.
                if (resultJsonData == null) {
                    notifyFailure(callback, -1, -1, "请求返回数据错误=" + response);

                    return;
                }

                // Missing or non-numeric code and state read as 0, so a reply without state counts
                // as a failure.
                int code = resultJsonData.optInt(CODE_KEY, 0);
                int state = resultJsonData.optInt(STATE_KEY, 0);
                String message = resultJsonData.optString("msg", "");
                final JSONObject data = resultJsonData.optJSONObject("data");

                // For example, {"state":1,"msg":"ok","data":{"show":1}} passes, while
                // {"state":0,"code":5,"msg":"x"} reaches onNegative with code 5, state 0 and
                // message x.
                if (state != 1 || data == null) {
                    notifyFailure(callback, code, state, message);

                    return;
                }

                try {
                    // The top-level msg is copied into data so the payload handed to onPositive
                    // carries the server message; any msg already inside data is overwritten.
                    data.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPositive(data.toString());
                        }
                    });
                }

                // This runs on the executor thread once the success post is queued, not after
                // onPositive has run.
                dismissLoading();
            }
        });
    }

    /**
     * 通知调用数据返回失败
     *
     * @param callback 结果回调
     * @param code 错误码
     * @param state 状态码
     * @param errorMessage 错误信息
     */
    private static void notifyFailure(final ICallback<String> callback,
                                      final int code,
                                      final int state,
                                      final String errorMessage) {
        // With no callback, the failure is dropped without any notice.
        if (callback == null) {
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putInt(CODE_KEY, code);
        bundle.putInt(STATE_KEY, state);
        bundle.putString(ERROR_MESSAGE_KEY, errorMessage);

        dismissLoading();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNegative(bundle);
            }
        });
    }


    /**
     * 隐藏加载框
     */
    private static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 将异常映射成友好的提示信息
     *
     * @param exceptionMessage 异常描述
     */
    private static String translateError(String exceptionMessage) {
        // Empty exception text gets a generic retry message.
        if (TextUtils.isEmpty(exceptionMessage)) {
            return "无法获取异常数据，请稍后再试";
        }

        String msg = exceptionMessage;

        // The checks run in this order and the first match wins, so "SocketTimeoutException" is
        // matched before the broader "timeout". Text that matches none of them is returned
        // unchanged.
        if (exceptionMessage.contains("SocketTimeoutException")) {
            msg = "请求连接超时，请稍后再试";
        } else if (exceptionMessage.contains("JsonSyntaxException")) {
            msg = "数据格式出错，请稍后再试";
        } else if (exceptionMessage.contains("IllegalStateException")) {
            msg = "非法数据，请稍后再试";
        } else if (exceptionMessage.contains("timeout")) {
            msg = "请求连接超时，请稍后再试";
        } else if (exceptionMessage.contains("HTTP 404 Not Found")) {
            msg = "请求失败，请稍后再试";
        } else if (exceptionMessage.contains("No address associated with hostname")) {
            msg = "请检查设备网络连接状态";
        } else if (exceptionMessage.contains("ConnectException")) {
            msg = "连接失败，请检查设备网络连接状态";
        } else if (exceptionMessage.contains("Internal Server Error")) {
            msg = "500，内部服务器错误";
        }

        return msg;
    }
}
