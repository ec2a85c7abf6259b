/*
 * Assembles a signed log event as a flat parameter map and turns it into JSON for a POST to a URL
 * from MetaDataUtil. The short constructor leaves the payment fields empty, and the long one fills
 * them. buildParams sends those fields only for the pay type. Each call recomputes time and sign,
 * so two toJson calls can produce different output.
 */
package com.alrerix.uc.log2;

import android.content.Context;

import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.DeviceInfo;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.PermissionUtils;
import com.alrerix.uc.util2.UserPrefs;

import java.util.Date;

import org.json.JSONObject;

public class LogRequest {
    /**
     * buildParams branches only on init and pay; login and reg events send just the common fields.
     */
    public final static String TYPE_LOGIN = "login";
    public final static String TYPE_INIT = "init";
    public final static String TYPE_REG = "reg";
    public final static String TYPE_PAY = "pay";

    private final String type;
    /**
     * Empty defaults keep the payment fields non-null when the short constructor is used.
     */
    private String orderId = "";
    private String money = "";
    private String serverId = "";
    private String playerId = "";
    private String playerName = "";
    private final String openId;
    /**
     * Used only to read device identifiers and the stored oaid.
     */
    protected Context context;


    public LogRequest(Context context, String type, String openId) {
        this.context = context;
        this.type = type;
        this.openId = openId;
    }

    public LogRequest(Context context, String type, String openId, String orderId, String money, String serverId, String playerId, String playerName) {
        this.context = context;
        this.openId = openId;
        this.type = type;
        this.orderId = orderId;
        this.money = money;
        this.serverId = serverId;
        this.playerId = playerId;
        this.playerName = playerName;
    }

    protected RequestParams buildParams() {
        final RequestParams requestMap = new RequestParams();

        final String act = "log";
        final String appid = "ok";

        // Current time in whole seconds since the epoch, narrowed to int.
        int time = (int) (new Date().getTime() / 1000);
        // The sign is PermissionUtils.md5Hex over appid, time and a fixed suffix joined with no
        // separators; for a time of 1000 the hashed input is "ok1000" followed by the suffix.
        String sign = PermissionUtils.md5Hex(String.format("%s%sYOUR_SIGN_SALT", appid, time));


        requestMap.put("act", act);
        requestMap.put("appid", appid);
        requestMap.put("time", time + "");
        requestMap.put("sign", sign);
        requestMap.put("type", type);

        // Fixed identifiers sent with every event regardless of type.
        requestMap.put("device_type", "1");
        requestMap.put("sdk_type", "1");
        requestMap.put("game_id", "9");
        requestMap.put("channel_id", "1");
        requestMap.put("aid", "1");
        requestMap.put("tgid", "2");
        requestMap.put("tcid", "1");

        requestMap.put("device_id",DeviceInfo.getDeviceId(context));
        requestMap.put("android_id", DeviceInfo.getAndroidId(context));
        requestMap.put("mac",  DeviceInfo.getMacAddress(context));
        requestMap.put("oaid",  UserPrefs.getOaid(context));
        requestMap.put("openid", openId);

        // type must not be null, or this equals call throws NullPointerException.
        if (type.equals(TYPE_INIT)){
            requestMap.put("first", "1");
        } else if (type.equals(TYPE_PAY)){
            requestMap.put("order_id", orderId);
            requestMap.put("money", money);
            requestMap.put("server_id", serverId);
            requestMap.put("player_id", playerId);
            requestMap.put("player_name", playerName);
        }

        return requestMap;
    }

    public String toJson() {
        try {
            // Any exception while building or serializing yields the literal string "null" instead
            // of propagating.
            JSONObject requestJSON = new JSONObject(buildParams());
            return requestJSON.toString();
        } catch (Exception e) {
            return "null";
        }
    }


    public String getMethod() {
        return "POST";
    }

    public String getUrl() {
        // The given default address is handed to MetaDataUtil.getServerUrl, which decides the URL
        // actually used.
        return MetaDataUtil.getServerUrl("https://adsdk.gamesdk.example/api");
    }
}
