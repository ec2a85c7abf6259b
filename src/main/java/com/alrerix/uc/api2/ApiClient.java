/*
 * Runs SDK network calls on background threads and delivers every outcome on the main thread.
 * sendRequest and sendRequestSilently both go through executeRequest. It flags the session as
 * calling the network, may show a loading dialog, then runs HttpRequester.request on the fixed or
 * cached pool. The worker dismisses the dialog, sorts the response text into an error or success,
 * checks the data object with validateSign, and posts onPositive or onNegative through
 * notifyError. loadFloatIcon separately picks an icon URL from session state and decodes it into a
 * Bitmap. One static loadingDialog is shared by all requests.
 */
package com.alrerix.uc.api2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;
import com.alrerix.clogic.in.widget.loading.LoadingDialog;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.config.NetParams;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.PermissionUtils;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * With five threads, a sixth concurrent sendRequest or loadFloatIcon task waits in the queue
     * until a thread frees up.
     */
    private static final int DEFAULT_THREAD_NUM = 5;
    private static final ExecutorService FIXED_POOL = Executors.newFixedThreadPool(DEFAULT_THREAD_NUM);
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

    public static Gson gson = GsonFactory.getSingletonGson();
    /**
     * These keys are read from the response JSON and reused as the Bundle keys that notifyError
     * fills, so onNegative receivers read the error with the same constants.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_STATE = "state";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";

    /**
     * Every callback in this class is posted through this handler, so callers always receive
     * results on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only one dialog is tracked: a new request dismisses any visible one and replaces the
     * reference, so with overlapping requests whichever finishes first dismisses the newest
     * dialog.
     */
    private static LoadingDialog loadingDialog = null;

    /**
     * 使用线程池网络写法
     */
    public static void sendRequest(final BaseRequest requestData, final ICallback<String> callback,
                                   final boolean... showLoading) {
        // Passing no flag means the loading dialog is shown.
        executeRequest(0, requestData, callback, showLoading);
    }

    /**
     * 使用缓存线程池发起请求，不显示Loading
     */
    public static void sendRequestSilently(final BaseRequest requestData, final ICallback<String> callback) {
        // Type 1 selects the cached pool, and the loading flag is forced off.
        executeRequest(1, requestData, callback, false);
    }

    /**
     * 0-固定线程池、其他-缓存线程池
     */
    private static void executeRequest(int type, final BaseRequest requestData, final ICallback<String> callback, final boolean... showLoading) {
        // This flag is cleared again in dismissLoading once the worker has a response.
        SdkSession.getInstance().setCallingNetwork(true);

        // 优先判断是否需要交由网络层显示Loading
        boolean isNeedShowLoading = true;
        // Only the first vararg is read; an empty array keeps the default of showing the dialog.
        if (showLoading.length > 0) {
            isNeedShowLoading = showLoading[0];
        }
        // A dialog needs an activity, so a request without one never shows loading even when
        // asked.
        if (isNeedShowLoading && requestData.activity != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(requestData.activity);
            // The dialog is still stored when the activity is finishing but is not shown, so
            // dismissLoading later finds isShowing false and skips it.
            if (!requestData.activity.isFinishing()) {
                loadingDialog.show();
                SdkLog.logDebug("loading show -> " + loadingDialog.toString());
            }
        }

        //请求
        ExecutorService realExecutor;

        // Any type other than 0 falls to the cached pool.
        if (type == 0) {
            realExecutor = FIXED_POOL;
        } else {
            realExecutor = CACHED_POOL;
        }

        realExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks on the pool thread and yields a body, an empty string, or text starting
                // with "Exception:".
                final String response = HttpRequester.request(requestData);
                // Dismissing before any branch makes every outcome below close the dialog and
                // clear the calling flag.
                dismissLoading();
                // For this one endpoint the raw text goes straight to onPositive without parsing
                // or sign check, even when empty or an "Exception:" string, and the callback must
                // be non-null here.
                if ("https://sdk.example/common/index.php/ct/response/ac/fusion/kyPlatform/huawei2".equals(requestData.getEndpoint())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPositive(response);
                        }
                    });
                    return;
                }
                //判断异常数据，返回日志
                if (!TextUtils.isEmpty(response) && response.startsWith("Exception:")) {
                    Log.e("sdk-test", "exception happen with:" + response);
                    // Adding 10, the length of "Exception:", keeps only the text after the prefix,
                    // e.g. "Exception:timeout" becomes "timeout".
                    int le = response.indexOf("Exception:") + 10;
                    String msg = translateException(response.substring(le));
                    // Transport and parse failures report -1 for both code and state, which
                    // separates them from server-sent codes.
                    notifyError(callback, -1, -1, msg);
                    return;
                }
                //判断数据为空
                if (TextUtils.isEmpty(response)) {
                    Log.e("sdk-test", "没有数据返回");
                    notifyError(callback, -1, -1, "没有数据返回");
                    return;
                }
                // A parse failure leaves this null, so the check below reports the raw response
                // text as the error.
                JSONObject resultJsonData = null;
                try {
                    resultJsonData = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultJsonData == null) {
                    notifyError(callback, -1, -1, "请求返回数据错误=" + response);
                    return;
                }
                // A missing state defaults to 0, so a response without it counts as a failure.
                final int code = resultJsonData.optInt(KEY_CODE, 0);
                final int state = resultJsonData.optInt(KEY_STATE, 0);
                final String message = resultJsonData.optString("msg", "");
                final JSONObject data = resultJsonData.optJSONObject("data");
                // The sign is checked before the state. A null data object passes validateSign,
                // and the next check then reports it with the server's own code, state and msg.
                if (!validateSign(data)) {
                    notifyError(callback, -1, -1, "数据验证失败" + response);
                    return;
                }
                if (state != 1 || data == null) {
                    notifyError(callback, code, state, message);
                    return;
                }
                // A null callback silently drops a successful result, just as notifyError drops
                // failures.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Copies the server's top-level msg into the data object, so
                                // onPositive receives it as a "msg" field beside the signed
                                // fields.
                                data.put("msg", message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String dataString = data.toString();
                            // An empty string here ends in a toast and no callback at all, so the
                            // caller is never notified.
                            if (TextUtils.isEmpty(dataString)) {
                                Log.e("sdk-test", "return response Data --> " + response);
                                ToastUtil.showToast(requestData.context, "请求返回data数据为空，请重新尝试");
                                return;
                            }
                            callback.onPositive(dataString);
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载悬浮按钮的图标
     */
    public static void loadFloatIcon(final ICallback<Bitmap> callback) {
        // Shares the fixed pool with sendRequest, so icon loading counts against the same five
        // threads.
        FIXED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The default URL is used when there are no session params, or when no branch
                    // below replaces it.
                    String iconUrl = MetaDataUtil.getServerUrl("https://sdk-h5.example/assets/sdk_float_icon.png");
                    // Without a role the normal float URL wins if set. With a role and an active
                    // rebate, the rebate URL or its default is used. A role without a rebate keeps
                    // the first default.
                    NetParams netParams = SdkSession.getInstance().getNetParamsReturnData();
                    if (netParams != null) {
                        if (SdkSession.getInstance().getRole() == null) {
                            if (!TextUtils.isEmpty(netParams.getNormalFloatUrl())) {
                                iconUrl = netParams.getNormalFloatUrl();
                            }
                        } else {
                            if (SdkSession.getInstance().isRebateActive()) {
                                if (TextUtils.isEmpty(netParams.getRebateFloatUrl())) {
                                    iconUrl = MetaDataUtil.getServerUrl("https://sdk-h5.example/assets/rebate_sdk_float_icon.png");
                                } else {
                                    iconUrl = netParams.getRebateFloatUrl();
                                }
                            }
                        }
                    }
                    // Any URL or IO failure leaves bitmap null, as does a stream decodeStream
                    // cannot read, and both end in onNegative with an empty Bundle.
                    URL imgUrl = new URL(iconUrl);
                    HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();//获得图片的数据流
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap finalBitmap = bitmap;
                // The callback is not null-checked here, so callers must pass one.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBitmap != null) {
                            callback.onPositive(finalBitmap);
                        } else {
                            callback.onNegative(new Bundle());
                        }
                    }
                });
            }
        });
    }

    /**
     * 对请求响应数据字段进行sign值的校验，data为空时不校验
     */
    public static boolean validateSign(JSONObject mDataJSON) {
        // A null data object returns true, leaving it to executeRequest to reject a missing data
        // object.
        if (mDataJSON == null) {
            SdkLog.logError("the data of response is null, so no need to validate sign");
            return true;
        }

        // A missing or empty sign fails at once, without hashing.
        String mSign = mDataJSON.optString("sign", "");
        if (TextUtils.isEmpty(mSign)) {
            return false;
        }
        // Every field except sign is read as a string, so nested objects and numbers enter the
        // hash as their JSON text.
        Iterator<String> iterator = mDataJSON.keys();
        RequestParams responseParams = new RequestParams();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!"sign".equals(key)) {
                responseParams.add(key, mDataJSON.optString(key, ""));
            }
        }

        // Keys are sorted in String order and only the values are joined, with no separators,
        // before the salt is appended. For example {"b":"2","a":"1","sign":s} hashes "12" plus the
        // salt.
        List<String> responseParamKeys = new ArrayList<String>(responseParams.keySet());
        Collections.sort(responseParamKeys);
        StringBuilder validatingResponse = new StringBuilder();
        for (String responseParamKey : responseParamKeys) {
            validatingResponse.append(responseParams.get(responseParamKey));
        }
        String sign = PermissionUtils.md5Hex(validatingResponse + "SIGN_SALT_PLACEHOLDER");
        // The comparison is exact and case-sensitive, so the server's sign must match md5Hex's
        // letter case.
        boolean result = mSign.equals(sign);
        if (result) {
            SdkLog.logDebug("validate sign successfully");
        } else {
            SdkLog.logDebug("validate sign failed");
        }
        return result;
    }

    /**
     * 请求失败时在主线程回调错误信息
     */
    private static void notifyError(final ICallback<String> callback, int code, int state, String errorMessage) {
        // With a null callback the failure is dropped without notice.
        if (callback != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_CODE, code);
            bundle.putInt(KEY_STATE, state);
            bundle.putString(KEY_ERROR_MESSAGE, errorMessage);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNegative(bundle);
                }
            });
        }
    }

    /**
     * Called from the pool thread, and it resets the calling-network flag even when no dialog was
     * shown.
     */
    private static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            SdkLog.logDebug("loading dismiss-> " + loadingDialog.toString());
            loadingDialog.dismiss();
        }
        SdkSession.getInstance().setCallingNetwork(false);
    }

    /**
     * Branches are tested in order and the first match wins; text that matches none is returned
     * unchanged, and empty text gives the generic message.
     */
    private static String translateException(String exception) {
        String msg = "无法获取异常数据，请稍后再试";
        if (TextUtils.isEmpty(exception)) {
            return msg;
        }
        msg = exception;
        if (exception.contains("SocketTimeoutException")) {
            msg = "请求连接超时，请稍后再试";
        } else if (exception.contains("JsonSyntaxException")) {
            msg = "数据格式出错，请稍后再试";
        } else if (exception.contains("IllegalStateException")) {
            msg = "非法数据，请稍后再试";
        } else if (exception.contains("timeout")) {
            msg = "请求连接超时，请稍后再试";
        } else if (exception.contains("HTTP 404 Not Found")) {
            msg = "请求404失败，请稍后再试";
        } else if (exception.contains("No address associated with hostname")) {
            msg = "请检查设备网络连接状态";
        } else if (exception.contains("ConnectException")) {
            msg = "连接失败，请检查设备网络连接状态";
        } else if (exception.contains("Internal Server Error")) {
            msg = "请求500失败，请稍后再试";
        }
        return msg;
    }
}
