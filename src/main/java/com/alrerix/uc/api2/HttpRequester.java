/*
 * Performs the blocking HTTP exchange for a BaseRequest and returns its outcome as one String.
 * send chooses by the request's method: POST and POST_ANTI go to sendPost, which writes either a
 * url-encoded body or a multipart form. readResponse then returns a 200 body as UTF-8 text.
 * Failures are not thrown; they come back as text starting with "Exception:", which ApiClient
 * detects. buildQueryString separately joins a map into a query string with an optional MD5 sign.
 */
package com.alrerix.uc.api2;

import android.os.Bundle;

import com.alrerix.uc.util2.PermissionUtils;
import com.alrerix.uc.util2.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class HttpRequester {
    /**
     * Used as both the connect and the read timeout, so one call can take up to about a minute.
     */
    private static final int TIMEOUT_MS = 30000;
    // boundary就是request头和上传文件内容的分隔符(可自定义任意一组字符串)
    private static String LINE_END = "\r\n";
    private static String BOUNDARY_PREFIX = "--";
    /**
     * The same boundary must appear in the Content-Type header and between the parts, or the
     * server cannot split the form.
     */
    private static String BOUNDARY = "******";

    public static String request(BaseRequest request) {
        // Passing 1 makes a POST request use the url-encoded body.
        return send(request, 1);
    }

    /**
     * retryCount is forwarded as sendPost's mode: 0 selects multipart and anything else
     * url-encoded, so POST_ANTI is always multipart. An unknown method returns "", which ApiClient
     * reports as no data.
     */
    public static String send(BaseRequest request, int retryCount) {
        String method = request.getMethod();
        String result;
        if ("POST".equals(method)) {
            result = sendPost(request, retryCount);
        } else if ("POST_ANTI".equals(method)) {
            result = sendPost(request, 0);
        } else if ("GET".equals(method)) {
            result = sendGet(request, retryCount);
        } else {
            result = "";
        }
        return result;
    }

    private static String sendGet(BaseRequest request, int retryCount) {
        String result = null;

        return result;
    }

    private static String sendPost(BaseRequest request, int mode) {
        String result = "";
        String endpoint = request.getEndpoint();

        // The bundle's "data" entry is the url-encoded body; "rawRequest" is only written to the
        // debug log.
        Bundle data = request.buildRequestBundle();
        String requestParams = data.getString("data");

        String rawRequest = data.getString("rawRequest");

        HttpURLConnection connection = null;
        OutputStream os = null;
        DataOutputStream dos = null;

        try {
            URL url = new URL(endpoint);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");

            // Multipart parts come from buildBaseParams rather than from the prepared "data"
            // string.
            if (mode == 0) {
                connection.setRequestProperty("Connection", "Keep-alive");// 维持长连接
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                // 构造输出流
                os = connection.getOutputStream();
                dos = new DataOutputStream(os);
                StringBuilder sb = new StringBuilder();

                RequestParams map = request.buildBaseParams();
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    String value = map.get(key);
                    // Each part is the boundary line, a Content-Disposition line naming the key, a
                    // text/plain header, a blank line and the value. The final boundary carries a
                    // trailing "--" to close the form.
                    sb.append(BOUNDARY_PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append("UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(value);
                    sb.append(LINE_END);
                }
                sb.append(BOUNDARY_PREFIX);
                sb.append(BOUNDARY);
                sb.append(BOUNDARY_PREFIX);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // 构造输出流
                os = connection.getOutputStream();
                dos = new DataOutputStream(os);
                // A null "data" entry throws here, and the catch-all below turns it into an
                // "Exception:" string.
                dos.write(requestParams.getBytes());
            }
            dos.flush();
            // The response code and body are read here, inside the same try, so read failures also
            // become "Exception:" text.
            result = readResponse(connection);
            SdkLog.logDebug(String.format("requestUrl : %s " + "\nrawRequest : %s " + "\nrequestParams : %s " + "\nresponse : %s ", endpoint, rawRequest, requestParams, result));
        } catch (ProtocolException e) {
            e.printStackTrace();
            result = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            result = "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            result = "Exception:" + e.getLocalizedMessage();
        } finally {
            // closeQuietly accepts null, which covers failures before the streams were opened.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(dos);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 读取返回的数据
     */
    private static String readResponse(HttpURLConnection connection) {
        String result = "";
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            // Only 200 counts as success; any other code, even another 2xx, yields "Exception:"
            // text with the code and status message.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                result = new String(os.toByteArray(), "utf-8");
            } else {
                result = "Exception:\n响应码：" + responseCode + "\n返回信息：" + connection.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
        return result;
    }

    /**
     * Pairs follow the map's own iteration order, but the sign hashes values in sorted-key order.
     * The sign is the MD5 of the bare values joined without separators or salt, appended last as
     * "sign=".
     */
    public static String buildQueryString(Map<String, String> params, boolean needSign) throws Exception {
        int index = 0;
        StringBuilder queryString = new StringBuilder();
        for (String key : params.keySet()) {
            if (index > 0) {
                queryString.append("&");
            }
            // Values are URL-encoded as UTF-8 while keys are written as-is; a null value makes
            // URLEncoder throw.
            queryString.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
            index++;
        }
        // 添加校验
        if (needSign) {
            String _sign_ = "";
            ArrayList<String> paramKeyList = new ArrayList<String>(params.keySet());
            Collections.sort(paramKeyList);

            for (String paramKey : paramKeyList) {
                String value = params.get(paramKey);
                _sign_ = _sign_ + value;
            }
            String sign = PermissionUtils.md5Hex(_sign_);
            // The index check prevents a leading "&", so an empty map with needSign yields just
            // "sign=" followed by the MD5 of the empty string.
            if (index > 0) {
                queryString.append("&");
            }
            queryString.append(String.format("sign=%s", sign));
        }

        return queryString.toString();
    }
}
