/*
 * Base for signed requests to a common service endpoint. buildParams gathers app, channel and
 * device fields, skipping empty ones. buildSignedParams hashes password fields and adds an MD5
 * "sign" over the values in sorted key order. buildBundle turns the signed map into JSON, then
 * Base64, then a URL-encoded "data=" form body. Subclasses supply getProductName and may override
 * the getters or buildParams; addRoleInfo merges stored role data into a map.
 */
package com.alrerix.package_.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alrerix.package_.device.ChannelInfo;
import com.alrerix.package_.device.DeviceInfo;
import com.alrerix.package_.device.Md5Util;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.uc.core.EmulatorChecker;
import com.alrerix.uc.util2.HashUtil;
import com.alrerix.uc.util2.MetaDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestParams {

    public Context context;
    public Activity activity;

    /**
     * A null argument returns early and leaves the fields null rather than throwing.
     */
    public BaseRequestParams(Activity activity) {
        if (activity == null) return;
        this.activity = activity;
        this.context = activity;
    }

    /**
     * This constructor sets only context; activity stays null.
     */
    public BaseRequestParams(Context context) {
        if (context == null) return;
        this.context = context;
    }

    public abstract String getProductName();

    public String getDeviceId() {
        return DeviceInfo.getDeviceId(context);
    }

    public String getGameId() {
        return ChannelInfo.getGameId(context);
    }

    public String getPlatform() {
        return ChannelInfo.getPlatform(context);
    }

    public String getAdId() {
        return ChannelInfo.getAdId(context);
    }

    public String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    public String getAppVersion() {
        return DeviceInfo.getVersionCode(context);
    }

    public String getOsName() {
        return "android";
    }

    public String getSdkVersion() {
        return "v1.0";
    }

    public String getBrand() {
        return DeviceInfo.getDeviceBrandModel();
    }

    public String getLanguage() {
        return DeviceInfo.getLanguage();
    }

    /**
     * Unix seconds as text; 1700000000123 ms becomes "1700000000".
     */
    public String getTimestamp() {
        return "" + System.currentTimeMillis() / 1000;
    }

    public String getServerUrl() {
        return MetaDataUtil.getServerUrl("https://service.example/common/?");
    }

    public String getHttpMethod() {
        return "POST";
    }

    public Bundle buildBundle() {
        // Uses buildSignedParams, so the sign appears in both the encoded data and rawRequest.
        String rawRequest = new JSONObject(buildSignedParams()).toString();

        String data = "";
        try {
            // NO_WRAP keeps the Base64 on one line. URL-encoding then escapes its '+', '/' and '='
            // so the text survives inside a form body.
            data = URLEncoder.encode(new String(Base64.encode(rawRequest.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // "data" is a ready form body of the shape data=<encoded>, while "rawRequest" keeps the
        // plain JSON.
        bundle.putString("data", "data=" + data);
        bundle.putString("rawRequest", rawRequest);
        return bundle;
    }

    /**
     * Declared final so subclasses cannot change the signing; they change the signed fields only
     * through buildParams.
     */
    public final ParamMap buildSignedParams() {
        ParamMap urlParams = buildParams();

        // 获取所有参数，按key排序
        ArrayList<String> keySet = new ArrayList<String>(urlParams.keySet());
        Collections.sort(keySet);

        // 拼接签名所需字符串
        String signParam = "";

        // Values are joined in sorted key order with no keys or separators; for {b:"2", a:"1"} the
        // string starts "12".
        for (String key : keySet) {
            String param = urlParams.get(key);
            // Password fields are salted as value+SALT+value and then hashed. The hash replaces
            // the stored value and is the form that enters the signature.
            if ("password".equals(key) || "repassword".equals(key)) {
                param = param + HashUtil.SALT + param;
                param = HashUtil.hash(param);
                urlParams.putIfNotEmpty(key, param);
            }
            signParam += param;
        }
        // The salt goes after all values, and the MD5 of the whole string becomes "sign". Because
        // "sign" is added after the loop, it never enters its own hash.
        signParam += "YOUR_SIGN_SALT";

        String sign = Md5Util.md5OfString(signParam);

        // 写入签名
        urlParams.putIfNotEmpty("sign", sign);

        return urlParams;
    }

    /**
     * Returned as the text "true" or "false" so it fits the string map.
     */
    public final String isEmulator() {
        boolean result = EmulatorChecker.getInstance().isEmulator(context);
        return "" + result;
    }

    /**
     * putIfNotEmpty drops empty values, so "packagesize" and "applist" are never added. Any getter
     * returning null or "" leaves its key out.
     */
    public ParamMap buildParams() {
        ParamMap urlParams = new ParamMap();
        urlParams.putIfNotEmpty("gameid", getGameId());
        urlParams.putIfNotEmpty("adid", getAdId());
        urlParams.putIfNotEmpty("platform", getPlatform());

        urlParams.putIfNotEmpty("body", "examplebrand");

        urlParams.putIfNotEmpty("appversion", getAppVersion());
        urlParams.putIfNotEmpty("packagename", DeviceInfo.getAppPackageName(context));
        urlParams.putIfNotEmpty("packagesize", "");
        urlParams.putIfNotEmpty("deviceid", getDeviceId());
        urlParams.putIfNotEmpty("imei", DeviceInfo.getImei(context));
        urlParams.putIfNotEmpty("oaid", PrefsHelper.getOaid(context));
        urlParams.putIfNotEmpty("mac", DeviceInfo.getWlanMacAddress(context));
        urlParams.putIfNotEmpty("androidid", DeviceInfo.getAndroidId(context));
        urlParams.putIfNotEmpty("os", getOsName());
        urlParams.putIfNotEmpty("osversion", getOsVersion());
        urlParams.putIfNotEmpty("sdkversion", getSdkVersion());
        urlParams.putIfNotEmpty("lang", getLanguage());
        urlParams.putIfNotEmpty("brand", getBrand());
        urlParams.putIfNotEmpty("firstinstalltime", DeviceInfo.getInstallTime(context));
        urlParams.putIfNotEmpty("time", getTimestamp());

        urlParams.putIfNotEmpty("operators", DeviceInfo.getCarrierType(context));
        urlParams.putIfNotEmpty("isemulator", isEmulator());
        urlParams.putIfNotEmpty("applist", "");

        return urlParams;
    }

    /**
     * jsonString is used as a preference key, and the stored value is loaded from it. When that
     * value is non-empty, its server and role fields are copied; missing fields give "" from
     * optString and are skipped. Malformed JSON leaves urlParams unchanged, and the same map is
     * returned.
     */
    public ParamMap addRoleInfo(ParamMap urlParams, String jsonString) {
        jsonString = PrefsHelper.loadString(context, jsonString);
        JSONObject json;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                json = new JSONObject(jsonString);
                urlParams.putIfNotEmpty("serverid", json.optString("serverId"));
                urlParams.putIfNotEmpty("servername", json.optString("serverName"));
                urlParams.putIfNotEmpty("roleid", json.optString("roleId"));
                urlParams.putIfNotEmpty("rolename", json.optString("roleName"));
                urlParams.putIfNotEmpty("rolelevel", json.optString("level"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urlParams;
    }
}
