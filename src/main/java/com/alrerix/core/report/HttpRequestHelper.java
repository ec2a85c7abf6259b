/*
 * Sends a LogRequest over HTTP and returns the response body as a string. sendRequest uses mode 1.
 * sendWithMode routes on the request's method name to postForm. postForm writes the request's
 * parameters either as a URL-encoded form or as multipart form data, then hands the connection to
 * readResponse. Failures are not thrown: every path returns a string, and errors come back as text
 * beginning "Exception:".
 */
package com.alrerix.core.report;

import android.util.Log;

import com.alrerix.package_.device.Logger;
import com.alrerix.package_.network.ParamMap;
import com.alrerix.package_.network.StreamUtils;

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

public class HttpRequestHelper {

    /**
     * Separators for the multipart body: each part opens with TWO_HYPHENS plus BOUNDARY, and the
     * body closes with TWO_HYPHENS, BOUNDARY and TWO_HYPHENS again. These fields are public and
     * not final, so reassigning them changes every later multipart request.
     */
    public static String LINE_END = "\r\n";
    public static String BOUNDARY = "******";
    public static String TWO_HYPHENS = "--";

    public static String sendRequest(LogRequest requestParams) {
        return sendWithMode(requestParams, 1);
    }

    /**
     * Any method other than POST, POST_ANTI or GET returns an empty string. POST passes modeType
     * through, so sendRequest yields a URL-encoded body. POST_ANTI always forces multipart mode 0.
     */
    public static String sendWithMode(LogRequest requestParams, int modeType) {
        String method = requestParams.getMethod();
        if ("POST".equals(method)) {
            return postForm(requestParams, modeType);
        } else if ("POST_ANTI".equals(method)) {
            return postForm(requestParams, 0);
        } else if ("GET".equals(method)) {
            return sendGet(requestParams, modeType);
        }
        return "";
    }

    public static String postForm(LogRequest requestParams, int postType) {
        String requestUrl = requestParams.getUrl();
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        String result = "";
        StringBuilder requestParamsStringBuilder = new StringBuilder();
        ParamMap params = requestParams.buildParams();
        // Keys are sorted so the form string comes out in a fixed order; for b="2" and a="x y" it
        // becomes a=x+y&b=2, since URLEncoder turns a space into '+'.
        ArrayList<String> keySet = new ArrayList<>(params.keySet());
        Collections.sort(keySet);

        boolean firstP = true;
        for (String key : keySet) {
            String value = params.get(key);
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!firstP) {
                requestParamsStringBuilder.append(String.format("&%s=%s", key, value));
            } else {
                firstP = false;
                requestParamsStringBuilder.append(String.format("%s=%s", key, value));
            }
        }
        String requestParamsString = requestParamsStringBuilder.toString();

        // The URL-encoded string is built and logged in both modes, though only mode 1 sends it as
        // the body.
        Log.i("dev-test", "cps-requestParams: " + requestParamsString);
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setRequestMethod("POST");
            if (postType == 0) {
                connection.setRequestProperty("Connection", "Keep-alive");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + BOUNDARY);

                outputStream = connection.getOutputStream();
                dos = new DataOutputStream(outputStream);

                StringBuilder sb = new StringBuilder();
                // This path calls buildParams again and walks its keys in map order, unsorted.
                // Each value is written raw, not URL-encoded, in its own text/plain part.
                ParamMap base = requestParams.buildParams();
                for (String key : base.keySet()) {
                    sb.append(TWO_HYPHENS);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"")
                            .append(key).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=")
                            .append("UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(base.get(key));
                    sb.append(LINE_END);
                }
                sb.append(TWO_HYPHENS).append(BOUNDARY).append(TWO_HYPHENS)
                        .append(LINE_END);
                // getBytes() with no argument uses the platform default charset, which on Android
                // is UTF-8.
                dos.write(sb.toString().getBytes());
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                outputStream = connection.getOutputStream();
                dos = new DataOutputStream(outputStream);
                dos.write(requestParamsString.getBytes());
            }
            // Flushes buffered bytes from the DataOutputStream before readResponse asks for the
            // response code.
            dos.flush();
            result = readResponse(connection);
            Logger.logDebug("requestUrl : " + requestUrl + "\nrequestParams : " + requestParamsString + "\nresponse : " + result);
        } catch (ProtocolException e1) {
            e1.printStackTrace();
            result = "Exception:没有指定通信协议异常，" + e1.getLocalizedMessage();
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            result = "Exception:URL 异常，" + e2.getLocalizedMessage();
        } catch (IOException e3) {
            e3.printStackTrace();
            result = "Exception:" + e3.getLocalizedMessage();
        } catch (Exception e4) {
            e4.printStackTrace();
            result = "Exception:" + e4.getLocalizedMessage();
        } finally {
            // Runs on success and failure alike; the connection is disconnected whenever one was
            // opened.
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(dos);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Only HTTP 200 reads the body, decoded as UTF-8. Any other code returns "Exception:" text
     * with the code and message. An exception thrown while reading leaves the result as an empty
     * string.
     */
    public static String readResponse(HttpURLConnection conn) {
        byte[] bt;
        InputStream is = null;
        ByteArrayOutputStream bais = null;
        String result = "";
        try {
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bais = new ByteArrayOutputStream();
                bt = new byte[1024];
                int i = 0;
                // read returns -1 at end of stream; the loop also stops on a zero-byte read.
                while ((i = is.read(bt)) > 0) {
                    bais.write(bt, 0, i);
                }
                result = new String(bais.toByteArray(), "utf-8");
            } else {
                result = "Exception:\n响应码：" + responseCode + "\n返回信息：" + conn.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(bais);
        }
        return result;
    }

    public static String sendGet(LogRequest requestParams, int modeType) {
        return null;
    }
}
