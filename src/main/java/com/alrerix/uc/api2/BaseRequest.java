/*
 * Builds signed, encoded request bodies for server calls. Subclasses supply the endpoint and may
 * extend buildBaseParams. buildSignedParams takes that map, hashes any password fields, signs the
 * values in sorted key order and adds "sign". buildEncodedRequest and buildRequestBundle then turn
 * the result into JSON, Base64- and URL-encode it, and prefix "data=". Each build call gathers
 * device and app values from the shared context afresh, so the time field and signature differ
 * between calls.
 */
package com.alrerix.uc.api2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alrerix.uc.core.EmulatorChecker;
import com.alrerix.uc.util2.DeviceInfo;
import com.alrerix.uc.util2.HashUtil;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.PermissionUtils;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    protected Activity activity;
    protected Context context;

    /**
     * A null activity returns early, leaving activity and context null; otherwise the Activity
     * also serves as the context used by every device lookup.
     */
    public BaseRequest(Activity activity) {
        if (activity == null) {
            return;
        }

        this.activity = activity;
        this.context = activity;
    }

    /**
     * Context-only requests leave activity null; a null ctx leaves context null as well.
     */
    public BaseRequest(Context ctx) {
        if (ctx == null) {
            return;
        }

        this.context = ctx;
    }

    protected String getDeviceId() {
        return DeviceInfo.getDeviceId(context);
    }

    protected String getGameId() {
        return MetaDataUtil.getGameId(context);
    }

    protected String getPlatform() {
        return MetaDataUtil.getPlatform(context);
    }

    protected String getAdId() {
        return MetaDataUtil.getAdId(context);
    }

    protected String getOs() {
        return "android";
    }

    protected String getOsVersion() {
        return DeviceInfo.getSystemVersion();
    }

    protected String getAppVersion() {
        return DeviceInfo.getAppVersionCode(context);
    }

    protected String getSdkVersion() {
        return "v5.0";
    }

    protected String getBrand() {
        return DeviceInfo.getBrandModel();
    }

    protected String getLang() {
        return DeviceInfo.getLanguage();
    }

    /**
     * Unix time in whole seconds as text: 1700000000123 ms divides to 1700000000.
     */
    protected String getTime() {
        long time = System.currentTimeMillis();
        return time / 1000 + "";
    }

    public abstract String getEndpoint();

    /**
     * Signed map to JSON, then UTF-8 bytes to single-line Base64, then URL-encoded because Base64
     * may contain '+', '/' and '=' ('+' becomes '%2B'). If the encoding step throws, the body is
     * just "data=".
     */
    public String buildEncodedRequest() {
        RequestParams finalParams = buildSignedParams();
        JSONObject paramsJson = new JSONObject(finalParams);

        String rawRequest = paramsJson.toString();
        SdkLog.logDebug("url:" + getEndpoint() + "\nrawRequest : " + rawRequest);

        String encodeRequest = "";

        try {
            String base64Request = new String(Base64.encode(rawRequest.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            encodeRequest = URLEncoder.encode(base64Request, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "data=" + encodeRequest;
    }

    /**
     * Uses the same encoding as buildEncodedRequest without the debug log, but also keeps the
     * unencoded JSON under "rawRequest". It rebuilds and re-signs the parameters, so calling both
     * methods yields different time and sign values.
     */
    public Bundle buildRequestBundle() {
        RequestParams finalParams = buildSignedParams();
        JSONObject paramsJson = new JSONObject(finalParams);

        String rawRequest = paramsJson.toString();

        String encodeRequest = "";
        try {
            String base64Request = new String(Base64.encode(rawRequest.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            encodeRequest = URLEncoder.encode(base64Request, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("data", "data=" + encodeRequest);
        bundle.putString("rawRequest", rawRequest);
        return bundle;
    }

    private RequestParams buildSignedParams() {
        String rawRequestValues = "";
        RequestParams rawRequestParamMap = buildBaseParams();

        // The loop runs over a sorted copy of the keys, so replacing values inside it does not
        // disturb iteration; the order is case-sensitive String order.
        ArrayList<String> paramKeys = new ArrayList<>(rawRequestParamMap.keySet());
        Collections.sort(paramKeys);

        for (String key : paramKeys) {
            String value = rawRequestParamMap.get(key);

            // Password fields are replaced by hash(value + SALT + value) before being appended, so
            // both the sent value and the signature use the hash.
            if ("password".equals(key) || "repassword".equals(key)) {
                value = HashUtil.hash(value + HashUtil.SALT + value);
                rawRequestParamMap.putParam(key, value);
            }

            // Values are joined with no separator, and a null value appends the text "null"; for
            // {b:"2", a:"1"} the signed string begins "12".
            rawRequestValues += value;
        }
        // The signature covers all values in sorted key order followed by the signing key
        rawRequestValues += "YOUR_SIGN_KEY";
        String sign = PermissionUtils.md5Hex(rawRequestValues);

        // sign is added after the digest, so it is never part of its own input.
        rawRequestParamMap.putParam("sign", sign);

        return rawRequestParamMap;
    }

    private String getIsEmulator() {
        return EmulatorChecker.getInstance().isEmulator(context) + "";
    }

    /**
     * Everything returned here is signed; subclasses may override to add fields. Empty values such
     * as packagesize and applist keep their keys but add nothing to the signed string.
     */
    protected RequestParams buildBaseParams() {
        RequestParams baseRequestParams = new RequestParams();

        baseRequestParams.putParam("gameid", getGameId());
        baseRequestParams.putParam("adid", getAdId());
        baseRequestParams.putParam("platform", getPlatform());
        baseRequestParams.putParam("body", "acme");
        baseRequestParams.putParam("appversion", getAppVersion());
        baseRequestParams.putParam("packagename", DeviceInfo.getPackageName(context));
        baseRequestParams.putParam("packagesize", "");
        baseRequestParams.putParam("deviceid", getDeviceId());
        baseRequestParams.putParam("imei", DeviceInfo.getImei(context));
        baseRequestParams.putParam("oaid", UserPrefs.getOaid(context));
        baseRequestParams.putParam("mac", DeviceInfo.getMacAddress(context));
        baseRequestParams.putParam("androidid", DeviceInfo.getAndroidId(context));
        baseRequestParams.putParam("os", getOs());
        baseRequestParams.putParam("osversion", getOsVersion());
        baseRequestParams.putParam("sdkversion", getSdkVersion());
        baseRequestParams.putParam("lang", getLang());
        baseRequestParams.putParam("brand", getBrand());
        baseRequestParams.putParam("firstinstalltime", DeviceInfo.getFirstInstallTime(context));
        baseRequestParams.putParam("time", getTime());
        baseRequestParams.putParam("operators", DeviceInfo.getOperatorCode(context));
        baseRequestParams.putParam("isemulator", getIsEmulator());
        baseRequestParams.putParam("applist", "");

        return baseRequestParams;
    }

    public String getUrl() {
        return MetaDataUtil.getServerUrl("https://api.example/common/?");
    }

    public String getMethod() {
        return "POST";
    }

    /**
     * Adds the role stored for rid and returns the same map. Nothing is added when no role is
     * stored, or when the JSON is malformed, since parsing fails before any put. Missing fields
     * become empty strings; JSON "level" is sent as rolelevel.
     */
    protected RequestParams addRoleInfo(RequestParams requestMap,String rid) {
        String rebateNeededRoleInfo = UserPrefs.getRoleInfoByKey(context, rid);

        if (!TextUtils.isEmpty(rebateNeededRoleInfo)) {
            try {
                JSONObject roleInfoJson = new JSONObject(rebateNeededRoleInfo);
                requestMap.putParam("serverid", roleInfoJson.optString("serverId"));
                requestMap.putParam("servername", roleInfoJson.optString("serverName"));
                requestMap.putParam("roleid", roleInfoJson.optString("roleId"));
                requestMap.putParam("rolename", roleInfoJson.optString("roleName"));
                requestMap.putParam("rolelevel", roleInfoJson.optString("level"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return requestMap;
    }

}
