/*
 * Sends form POST requests over HttpURLConnection and returns the response body as text. dispatch
 * routes by the method name from the params to postForm or doGet. postForm writes either the
 * prebuilt "data" string from buildBundle or a multipart body built from buildParams, and
 * readResponse decodes a 200 reply as UTF-8. Errors in postForm come back as strings starting with
 * "Exception:", the prefix ApiRequester keys its error handling on. buildQuery separately builds a
 * URL-encoded query with an optional MD5 sign.
 */
package com.alrerix.package_.network;

import android.os.Bundle;

import com.alrerix.package_.device.Md5Util;
import com.alrerix.package_.device.Logger;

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
import java.util.HashMap;
import java.util.Map;

public class HttpRequestSender {

    /**
     * Always passes 1, which selects the multipart form body in postForm.
     */
    public static String send(final BaseRequestParams requestParams) {
        return dispatch(requestParams, 1);
    }

    /**
     * "POST" keeps the caller's mode, "POST_ANTI" forces mode 0 and "GET" goes to doGet. Any other
     * method returns "", which ApiRequester reports as no data.
     */
    public static String dispatch(final BaseRequestParams requestParams, int splitDataAndSign) {
        String httpMethod = requestParams.getHttpMethod();
        if ("POST".equals(httpMethod)) {
            return postForm(requestParams, splitDataAndSign);
        } else if ("POST_ANTI".equals(httpMethod)) {
            return postForm(requestParams, 0);
        } else if ("GET".equals(httpMethod)) {
            return doGet(requestParams, splitDataAndSign);
        }
        return "";
    }

    /**
     * 根据要求拼接http请求参数的，区分 POST 和POST_ANTI方式请求
     * {@link BaseRequestParams#getHttpMethod()} 用来区分post方式
     *
     * @param splitDataAndSign 0：反防劫持的参数形式， 其他：正常传统的非反防劫持参数形式
     */
    public static String postForm(final BaseRequestParams requestParams, int splitDataAndSign) {
        // The product name is used as the full URL; a malformed one becomes an "Exception:" string
        // via MalformedURLException.
        String requestUrl = requestParams.getProductName();
        Bundle requestBundle = requestParams.buildBundle();
        // "data" is the body only in mode 0; in the other mode, as with "rawRequest", it is only
        // logged.
        String requestParam = requestBundle.getString("data");
        String rawRequest = requestBundle.getString("rawRequest");

        HttpURLConnection connection = null;   //丢到try不行,会影响到finally
        OutputStream os = null;
        DataOutputStream dos = null;
        String result;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Connect and read each allow 30 seconds; an expiry surfaces as exception text that
            // ApiRequester maps to its timeout message.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            // Mode 0 writes the prepared data bytes as they are, under a multipart content type,
            // without adding boundary framing here.
            if (splitDataAndSign == 0) {
                connection.setRequestProperty("Connection", "Keep-alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                os = connection.getOutputStream();
                dos = new DataOutputStream(os);
                dos.write(requestParam.getBytes());
            } else {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                os = connection.getOutputStream();
                dos = new DataOutputStream(os);

                StringBuilder textSb = new StringBuilder();
                HashMap<String, String> textParams = requestParams.buildParams();
                // Each parameter becomes one part: "--******", CRLF, the Content-Disposition line
                // with the key, a text/plain UTF-8 line, a blank line, then the value and CRLF.
                // HashMap order leaves the part order unspecified.
                for (String key : textParams.keySet()) {
                    String value = textParams.get(key);
                    textSb.append(dashes)
                            .append(boundary)
                            .append(lineEnd)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(key)
                            .append("\"")
                            .append(lineEnd)
                            .append("Content-Type: text/plain; charset=")
                            .append("UTF-8")
                            .append(lineEnd)
                            .append(lineEnd)
                            .append(value)
                            .append(lineEnd);
                }

                // The closing delimiter "--******--" plus CRLF marks the end of the multipart
                // body.
                textSb.append(dashes)
                        .append(boundary)
                        .append(dashes)
                        .append(lineEnd);

                dos.write(textSb.toString().getBytes());

            }

            // Pushes any buffered bytes to the connection before readResponse asks for the status,
            // which sends the request.
            dos.flush();

            result = readResponse(connection);
            Logger.logDebug(String.format("requestUrl : %s \nrawRequest : %s \nrequestParams : %s \nresponse : %s ",
                    requestUrl, rawRequest, requestParam, result));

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
            // Closing both streams relies on closeQuietly tolerating null and a second close;
            // disconnect releases the connection.
            StreamUtils.closeQuietly(os);
            StreamUtils.closeQuietly(dos);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * The boundary must be identical in the header and the body, and multipart lines need CRLF
     * endings.
     */
    public static String lineEnd = "\r\n";
    public static String boundary = "******";
    public static String dashes = "--";

    /**
     * A non-200 status returns "Exception:" followed by the status code and getResponseMessage().
     * Any read failure returns "", which ApiRequester treats as an empty reply.
     */
    public static String readResponse(HttpURLConnection connection) {
        int statusCode = 0;
        InputStream is = null;
        ByteArrayOutputStream buffer = null;
        try {
            statusCode = connection.getResponseCode();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                return "Exception:\n" + "响应码：" + statusCode + "\n返回信息：" + connection.getResponseMessage();
            }

            is = connection.getInputStream();
            buffer = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                buffer.write(buf, 0, len);
            }
            // The whole body is decoded at once, so a multi-byte character split across two
            // 1024-byte chunks still decodes correctly.
            return new String(buffer.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(buffer);
        }

        return "";
    }

    /**
     * Keys are appended raw and values URL-encoded, in map order. With needsSign, the raw values
     * in sorted-key order are hashed without any suffix and appended as sign. Example: a
     * LinkedHashMap {b:"x y", a:"1"} gives "b=x+y&a=1&sign=" plus md5("1x y").
     */
    public static String buildQuery(Map<String, String> requestParams, boolean needsSign) throws UnsupportedEncodingException {
        StringBuilder formQueryBuilder = new StringBuilder();
        int i = 0;
        for (String key : requestParams.keySet()) {
            if (i > 0) {
                formQueryBuilder.append("&");
            }
            formQueryBuilder.append(String.format("%s=%s", key, URLEncoder.encode(requestParams.get(key), "utf-8")));
            i++;
        }

        String signKey = "";
        if (needsSign) {
            ArrayList<String> keys = new ArrayList<>(requestParams.keySet());
            //按照从小到大的方式排序
            Collections.sort(keys);
            for (String k : keys) {
                signKey += requestParams.get(k);
            }
            signKey = Md5Util.md5OfString(signKey);
            // The "&" is added only when at least one pair was written, so a query with no
            // parameters starts directly with sign.
            if (i > 0) {
                formQueryBuilder.append("&");
            }
            formQueryBuilder.append(String.format("sign=%s", signKey));
        }
        return formQueryBuilder.toString();
    }

    public static String doGet(BaseRequestParams requestParams, int splitDataAndSign) {

        return null;
    }

}
