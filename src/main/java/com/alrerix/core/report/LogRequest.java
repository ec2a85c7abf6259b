/*
 * Describes one tracking log event and builds its parameters. buildParams assembles fixed app,
 * channel and device fields, a time-based signature, and extra fields for the "init" and "pay"
 * types. toJson serializes a map from buildParams. getMethod and getUrl tell HttpRequestHelper how
 * and where to send the event.
 */
package com.alrerix.core.report;

import android.content.Context;

import com.alrerix.package_.device.DeviceInfo;
import com.alrerix.package_.device.Md5Util;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.network.ParamMap;
import com.alrerix.uc.util2.MetaDataUtil;

import java.util.Date;

import org.json.JSONObject;

public class LogRequest {

    /**
     * Event type, which selects the extra fields buildParams adds; it must be non-null because
     * buildParams calls type.equals on it.
     */
    public final String type;
    /**
     * These fields are sent only when type is "pay" and default to empty strings.
     */
    public String orderId = "";
    public String money = "";
    public String serverId = "";
    public String playerId = "";
    public String playerName = "";

    public LogRequest(Context context, String type, String testEntity) {
        this.context = context;
        this.type = type;
    }

    public Context context;


    public ParamMap buildParams() {
        ParamMap urlParams = new ParamMap();
        // Seconds since the epoch, cast to int. The sign is the MD5 of the app id, then the
        // timestamp, then a fixed key; with timestamp 1700000000 the hashed text is the app id,
        // then "1700000000", then the key.
        int timestamp = (int) (new Date().getTime() / 1000);
        String sign = Md5Util.md5OfString(String.format("%s%sYOUR_SIGN_KEY", "YOUR_APP_ID", timestamp));
        urlParams.put("act", "log");
        urlParams.put("appid", "YOUR_APP_ID");
        urlParams.put("time", timestamp + "");
        urlParams.put("sign", sign);
        urlParams.put("type", type);
        urlParams.put("device_type", "1");
        urlParams.put("sdk_type", "1");
        urlParams.put("game_id", "9");
        urlParams.put("channel_id", "1");
        urlParams.put("aid", "1");
        urlParams.put("tgid", "2");
        urlParams.put("tcid", "1");
        urlParams.put("device_id", DeviceInfo.getImei(context));
        urlParams.put("android_id", DeviceInfo.getAndroidId(context));
        urlParams.put("mac", DeviceInfo.getWlanMacAddress(context));
        urlParams.put("oaid", PrefsHelper.getOaid(context));
        urlParams.put("openid", PrefsHelper.getUserId(context));

        if (type.equals("init")) {
            urlParams.put("first", "1");
        } else if (type.equals("pay")) {
            urlParams.put("order_id", orderId);
            urlParams.put("money", money);
            urlParams.put("server_id", serverId);
            urlParams.put("player_id",playerId);
            urlParams.put("player_name",playerName);
        }
        return urlParams;
    }

    public String toJson() {
        String jsonString = "null";
        try {
            // Builds a fresh map, so time and sign are computed anew. If building or serializing
            // throws, the string "null" is returned instead.
            jsonString = new JSONObject(buildParams()).toString();
            return jsonString;
        } catch (Exception e) {
            return jsonString;
        }
    }

    public String getMethod() {
        return "POST";
    }

    public String getUrl() {
        // Passes a default tracking address to MetaDataUtil.getServerUrl, which decides the final
        // URL.
        return MetaDataUtil.getServerUrl("https://tracking.example/api");
    }
}
