/*
 * Sends a LogRequest over HttpURLConnection and returns the response body or error text.
 * sendRequest picks a path from the request's method, and both POST and POST_ANTI go to sendPost.
 * sendPost builds a sorted, URL-encoded form string, then writes either that string or a multipart
 * body, chosen by its type argument; readResponse then collects the reply. Failures are not thrown
 * but returned as text starting with "Exception:", so callers must inspect the string. buildParams
 * is a separate helper that produces a query string and can append a sign value.
 */
package com.alrerix.uc.log2;

import android.util.Log;

import com.alrerix.uc.api2.IoUtils;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 请求方式
 */
public class HttpSender {

    /**
     * 设置Http请求超时时间
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * These pieces frame the multipart body: each part opens with two hyphens, the boundary and
     * CRLF, and the body closes with hyphens, boundary, hyphens.
     */
    private static String LINE_END ="\r\n";
    private static String TWO_HYPHENS ="--";
    private static String BOUNDARY ="******";

    /**
     * 请求日志接口
     *
     * @param requestData
     * @return
     */
    public static String send(LogRequest requestData) {
        // Passing 1 means a POST request sent through here takes sendPost's url-encoded form
        // branch.
        return sendRequest(requestData, 1);
    }

    /**
     * 发送请求
     *
     * @param requestData
     * @param requestTimes
     * @return
     */
    public static String sendRequest(LogRequest requestData, final int requestTimes) {
        final String requestMethod = requestData.getMethod();
        if ("POST".equals(requestMethod)) {
            // requestTimes is reused as sendPost's type: 0 selects multipart and any other value
            // selects url-encoded.
            return sendPost(requestData, requestTimes);
        } else if ("POST_ANTI".equals(requestMethod)) {
            // POST_ANTI always forces the multipart branch.
            return sendPost(requestData, 0);
        } else if ("GET".equals(requestMethod)) {
            return sendGet(requestData, requestTimes);
        }
        // A null or unrecognised method yields an empty string, which differs from the
        // "Exception:" error texts.
        return "";
    }

    private static String sendGet(LogRequest requestData, int requestTimes) {
        return null;
    }

    /**
     * 请求
     *
     * @param requestData
     * @param type        ： 0 以multipart表单提交，其他值以普通表单提交
     * @return
     */
    private static String sendPost(LogRequest requestData, int type) {
        String response;
        String requestUrl = requestData.getUrl();
        HttpURLConnection urlConnection = null;
        DataOutputStream outputStream = null;
        OutputStream out = null;
        StringBuilder requestParams = new StringBuilder();
        RequestParams rawRequestParamMap = requestData.buildParams();
        // Keys are sorted so the form string has a stable order; for example, {b=2, a=1} becomes
        // a=1&b=2.
        ArrayList<String> keys = new ArrayList<String>(rawRequestParamMap.keySet());
        Collections.sort(keys);
        boolean isHead = true;
        for (String key : keys) {
            String value = rawRequestParamMap.get(key);
            try {
                // Values are UTF-8 percent-encoded, so a space becomes + and & becomes %26. A null
                // value throws NullPointerException here, outside the try below, before any
                // connection opens.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Only the first pair has no leading ampersand.
            if (!isHead) {
                requestParams.append(String.format("&%s=%s", key, value));
            } else {
                isHead = false;
                requestParams.append(String.format("%s=%s", key, value));
            }
        }
        Log.i("sdk-test","cps-requestParams: "+requestParams.toString());
        try {
            URL requestURL = new URL(requestUrl);
            urlConnection = (HttpURLConnection) requestURL.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(TIMEOUT_MS);
            urlConnection.setReadTimeout(TIMEOUT_MS);

            urlConnection.setRequestMethod("POST");
            if (type != 0) {
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                out = urlConnection.getOutputStream();
                outputStream = new DataOutputStream(out);
                // The string is already percent-encoded ASCII, so the default charset of getBytes
                // does not change the bytes.
                outputStream.write(requestParams.toString().getBytes());
            } else {
                urlConnection.setRequestProperty("Connection", "Keep-alive");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                out = urlConnection.getOutputStream();
                outputStream = new DataOutputStream(out);
                StringBuilder sb = new StringBuilder();
                // This branch calls buildParams again and writes its values in the map's own
                // order, neither sorted nor URL-encoded; the requestParams string above is then
                // used only in the debug log.
                RequestParams params = requestData.buildParams();
                Set<String> sets = params.keySet();
                for (String key : sets) {
                    String value = params.get(key);
                    sb.append(TWO_HYPHENS);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
                    sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
                    sb.append(LINE_END);
                    sb.append(value);
                    sb.append(LINE_END);
                }
                // The closing delimiter, --boundary-- followed by CRLF, ends the multipart body.
                sb.append(TWO_HYPHENS);
                sb.append(BOUNDARY);
                sb.append(TWO_HYPHENS);
                sb.append(LINE_END);
                outputStream.write(sb.toString().getBytes());
            }
            outputStream.flush();
            // The response is read only after the body has been flushed.
            response = readResponse(urlConnection);
            SdkLog.logDebug("requestUrl : " + requestUrl + "\nrequestParams : " + requestParams + "\nresponse : " + response);
            return response;
        } catch (ProtocolException e) {
            // ProtocolException and MalformedURLException are IOException subclasses, so they must
            // be caught before the IOException clause; every failure returns text starting with
            // "Exception:" instead of throwing.
            e.printStackTrace();
            return "Exception:" + "没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Exception:" + "URL 异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception:" + e.getLocalizedMessage();
        } finally {
            // Both the raw stream and its wrapper are closed quietly, and disconnect releases the
            // connection whether the call succeeded or failed.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(outputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    //读取服务器返回信息
    private static String readResponse(HttpURLConnection urlConnection1) {
        HttpURLConnection urlConnection = urlConnection1;
        String response = "";
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            // Only 200 counts as success; any other code, including other 2xx codes, gives
            // "Exception:" text with the code and message.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // read blocks until at least one byte arrives or the stream ends, so the loop
                // stops only at end of stream.
                while ((len = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
                // server declares.
                response = new String(bos.toByteArray(), "utf-8");
            } else {
                response = "Exception:" + "\n响应码：" + responseCode + "\n返回信息：" + urlConnection.getResponseMessage();
            }
        } catch (final Exception e) {
            // An exception here leaves response as the empty string, so a failed read returns ""
            // rather than "Exception:" text.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bos);
        }
        return response;
    }

    /**
     * Joins key=value pairs with & in the map's iteration order and UTF-8 encodes the values; a
     * null value throws. With addSign, the raw values are concatenated in sorted key order, passed
     * to PermissionUtils.md5Hex, and appended as sign=. Example: {a=1, b=2} gives a=1&b=2&sign=
     * followed by md5Hex("12").
     */
    public static String buildParams(Map<String, String> requestParames, boolean addSign) throws Exception {
        final StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        for (String key : requestParames.keySet()) {
            if (pos > 0) {
                tempParams.append("&");
            }
            //对参数值进行URL编码
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(requestParames.get(key), "utf-8")));
            pos++;
        }
        if (addSign) {
            String rawRequestValues = "";
            final ArrayList<String> keys = new ArrayList<String>(requestParames.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                String value = requestParames.get(key);
                rawRequestValues = rawRequestValues + value;
            }
            String sign = PermissionUtils.md5Hex(rawRequestValues);
            // When the map is empty, the result is just sign=..., with no leading ampersand.
            if (pos > 0) {
                tempParams.append("&");
            }
            tempParams.append(String.format("sign=%s", sign));
        }
        return tempParams.toString();
    }
}
