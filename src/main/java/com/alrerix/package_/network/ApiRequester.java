/*
 * Runs form POST requests on a background pool and turns the raw response text into callback
 * results delivered on the main thread. sendRequest may show a loading dialog, then runs
 * HttpRequestSender.send on the fixed or cached pool, dismisses the dialog and sorts the text into
 * outcomes. An "Exception:" prefix, an empty body, unparseable JSON, a failed signature check or a
 * state other than 1 all go through notifyFailure, which posts a Bundle to onNegative. On success
 * the "data" object, with "msg" copied in, goes to onPositive. The SessionManager data flag is set
 * true when a request starts and false by either dismiss helper.
 */
package com.alrerix.package_.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.device.Md5Util;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.device.Logger;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.clogic.in.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequester {

    /**
     * At most five requests run at once on this pool; any further tasks wait in its queue.
     */
    public static final ExecutorService fixedPool = Executors.newFixedThreadPool(5);
    /**
     * Creates threads as needed, so requests sent with a non-zero call type never wait for each
     * other.
     */
    public static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static Gson gson = GsonFactory.getSingletonGson();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the dialog of the latest request that created one, so dismissLoading can only reach
     * that most recent dialog.
     */
    public static LoadingDialog loadingDialog = null;

    /**
     * Always uses the fixed pool; the optional flag is passed on unchanged, and leaving it out
     * means cancelable.
     */
    public static void request(final BaseRequestParams params, final ICallback<String> callback, boolean... isCancelable) {
        sendRequest(CALL_TYPE_FIXED, params, callback, isCancelable);
    }

    public static void sendRequest(final int callType, final BaseRequestParams params, final ICallback<String> callback, boolean... isCancelable) {
        SessionManager.getInstance().setDataEnabled(true);
        // Only the first flag is read: request(p, cb, false) shows no dialog, while request(p, cb)
        // and request(p, cb, true) show one when an activity is set.
        boolean cancelable = true;
        if (isCancelable.length > 0) {
            cancelable = isCancelable[0];
        }

        final LoadingDialog requestDialog = cancelable && params.activity != null ? new LoadingDialog(params.activity) : null;
        if (requestDialog != null) {
            loadingDialog = requestDialog;
            // A finishing activity still has its dialog stored in loadingDialog, but the dialog is
            // not shown.
            if (!params.activity.isFinishing()) {
                loadingDialog.show();
                Logger.logDebug("loading show -> " + loadingDialog.toString());
            }
        }
        // Call type 0 selects fixedPool; every other value selects cachedPool.
        ExecutorService executor = callType == CALL_TYPE_FIXED ? fixedPool : cachedPool;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpRequestSender.send(params);
                // Dismissing before any checks closes this request's dialog and clears the data
                // flag on every outcome, success or failure.
                dismissRequestLoading(requestDialog);
                if (!TextUtils.isEmpty(response) && response.startsWith("Exception:")) {
                    Log.e("xqx-test", "exception happen with:" + response);
                    // The 10 is the length of "Exception:", so the text after the marker is
                    // mapped. For example, "Exception:java.net.SocketTimeoutException" becomes the
                    // timeout message. Code and state are both -1.
                    String localizedMessage = translateError(response.substring(response.indexOf("Exception:") + 10));
                    notifyFailure(callback, -1, -1, localizedMessage);
                    return;
                } else if (TextUtils.isEmpty(response)) {
                    Log.e("xqx-test", "没有数据返回");
                    notifyFailure(callback, -1, -1, "没有数据返回");
                    return;
                }

                JSONObject temp = null;
                try {
                    temp = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // temp stays null only when parsing threw, and the raw response is then appended
                // to the failure message.
                if (temp == null) {
                    notifyFailure(callback, -1, -1, "请求返回数据错误=" + response);
                    return;
                }

                // Missing fields default to code 0, state 0 and an empty msg, so a body without
                // "state" fails the check below.
                final int code = temp.optInt("code", 0);
                final int state = temp.optInt("state", 0);
                final String message = temp.optString("msg", "");
                final JSONObject data = temp.optJSONObject("data");

                //需要进行返回结果数据的验证
                if (!verifySign(data)) {
                    notifyFailure(callback, -1, -1, "数据验证失败" + response);
                    return;
                }


                if (state != 1 || data == null) {
                    notifyFailure(callback, code, state, message);
                    return;
                }

                // With no callback the success result is dropped. The failure paths skip a null
                // callback inside sendFailure.
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs after the signature check, so the added "msg" key is not
                                // part of the signed values. It overwrites any "msg" already in
                                // data.
                                data.put("msg",message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String toString = data.toString();
                            // In this case neither callback method runs; the user only sees a
                            // toast raised with params.context.
                            if (TextUtils.isEmpty(toString)) {
                                Log.e("xqx-test", "return response Data --> " + response);
                                ToastUtil.showToast(params.context, "请求返回data数据为空，请重新尝试");
                                return;
                            }
                            callback.onPositive(toString);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the signature. Every key except "sign" is offered to putIfNotEmpty, the kept keys
     * are sorted ascending, and only their values are joined, with no keys or separators. The
     * fixed suffix is appended and the MD5 of the result must equal "sign" exactly. For example,
     * {"b":"2","a":"1","sign":s} hashes "12" plus the suffix. Null data returns true; a missing or
     * empty sign returns false.
     */
    public static boolean verifySign(JSONObject data) {
        if (data == null) {
            Logger.logError("the data of response is null, so no need to validate sign");
            return true;
        }

        String remoteSign = data.optString("sign", "");
        if (TextUtils.isEmpty(remoteSign)) {
            return false;
        }

        Iterator nameItr = data.keys();

        ParamMap params = new ParamMap();
        while (nameItr.hasNext()) {
            String key = (String) nameItr.next();
            if (!"sign".equals(key)) {
                params.putIfNotEmpty(key, data.optString(key, ""));
            }
        }

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();

        for (String k : keys) {
            sb.append(params.get(k));
        }

        // The suffix comes after all values, so the server must sign with the same constant in the
        // same position.
        sb.append("YOUR_SIGN_KEY");
        boolean signMatch = remoteSign.equals(Md5Util.md5OfString(sb.toString()));

        if (signMatch) {
            Logger.logDebug("validate sign successfully");
        } else {
            Logger.logDebug("validate sign failed");
        }
        return signMatch;
    }

    public static String translateError(String exception) {
        return mapErrorMessage(exception);
    }

    /**
     * Accepts an untyped ICallback and forwards it to sendFailure.
     */
    public static void notifyFailure(final ICallback callback, final int code, final int state, final String message) {
        sendFailure(callback, code, state, message);
    }

    /**
     * Always posts, even from the main thread, so onNegative runs later on the main looper. The
     * Bundle keys are code, state and errorMessage.
     */
    public static void sendFailure(final ICallback<String> callback, final int code, final int state, final String message) {
        if (callback != null) {
            final Bundle result = new Bundle();
            result.putInt("code", code);
            result.putInt("state", state);
            result.putString("errorMessage", message);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNegative(result);
                }
            });
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Closes the shared dialog for callers outside sendRequest.
     */
    public static void hideLoading() {
        dismissLoading();
    }

    /**
     * Closes only the dialog created by one request, so overlapping requests each close their own.
     */
    private static void dismissRequestLoading(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Logger.logDebug("loading dismiss-> " + dialog.toString());
            dialog.dismiss();
        }
        SessionManager.getInstance().setDataEnabled(false);
    }

    /**
     * Clears the data flag even when there is no dialog to close.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.logDebug("loading dismiss-> " + loadingDialog.toString());
            loadingDialog.dismiss();
        }
        SessionManager.getInstance().setDataEnabled(false);
    }

    /**
     * Passing 0 as callType selects the bounded fixedPool.
     */
    private static final int CALL_TYPE_FIXED = 0; //控制线程最大并发数，超出的线程会在队列中等待

    /**
     * Tests substrings in order and keeps the first match. SocketTimeoutException is checked
     * before the generic "timeout", and unmatched text is returned unchanged. Example: the suffix
     * of a non-200 reply from readResponse includes getResponseMessage(), so "Internal Server
     * Error" maps to the 500 message.
     */
    public static String mapErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return "无法获取异常数据，请稍后再试";
        }
        if (message.contains("SocketTimeoutException")) {
            message = "请求连接超时，请稍后再试";
        } else if (message.contains("JsonSyntaxException")) {
            message = "数据格式出错，请稍后再试";
        } else if (message.contains("IllegalStateException")) {
            message = "非法数据，请稍后再试";
        } else if (message.contains("timeout")) {
            message = "请求连接超时，请稍后再试";
        } else if (message.contains("HTTP 404 Not Found")) {
            message = "请求404失败，请稍后再试";
        } else if (message.contains("No address associated with hostname")) {
            message = "请检查设备网络连接状态";
        } else if (message.contains("ConnectException")) {
            message = "连接失败，请检查设备网络连接状态";
        } else if (message.contains("Internal Server Error")) {
            message = "请求500失败，请稍后再试";
        }
        return message;
    }
}
