/*
 * Builds a report of an ad platform event. The constructor turns the event-type code into a
 * Chinese label. buildBaseParams then adds to the inherited parameters the user id, the ad type,
 * the event type and an extend message that combines that label, the user id, device details and
 * the caller's text.
 */
package com.alrerix.uc.adreport;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

/**
 * Reports an ad platform event.
 */
public class AdReportRequest extends BaseRequest {
    // 广告类型
    public static final String PLATFORM_OKPLATFORM = "okplatform";
    /**
     * Values meant for adType; the constructor stores any string, not only these.
     */
    public static final String PLATFORM_TENCENT = "tencent";
    public static final String PLATFORM_BAIDU_FEED = "baidufeed";
    public static final String PLATFORM_JRTT = "jrtt";
    public static final String PLATFORM_KUAISHOU = "kuaishou";
    public static final String PLATFORM_CYCPS = "cycps";
    public static final String PLATFORM_UC = "uc";

    // 事件类型
    public static final String EVENT_TYPE_ACTIVATE = "0";
    public static final String EVENT_TYPE_REGISTER = "1";
    public static final String EVENT_TYPE_PAY = "2";
    public static final String EVENT_TYPE_LOGIN = "3";
    public static final String EVENT_TYPE_ORDER = "4";


    private final String adType;
    private final String eventType;
    private final String extend;

    /**
     * Stays at the "unknown" default when eventType matches none of the five codes, for example
     * "7" or null.
     */
    private String eventName = "未知";


    /**
     * @param context The application context
     */
    public AdReportRequest(Context context, String adType, String eventType, String extend) {
        super(context);
        this.adType = adType;
        this.eventType = eventType;
        this.extend = extend;

        // equals is called on the constants, so a null eventType falls through every branch
        // without throwing.
        if (EVENT_TYPE_ACTIVATE.equals(eventType)) {
            eventName = "激活事件";
        } else if (EVENT_TYPE_REGISTER.equals(eventType)) {
            eventName = "注册事件";
        } else if (EVENT_TYPE_PAY.equals(eventType)) {
            eventName = "付费事件";
        } else if (EVENT_TYPE_LOGIN.equals(eventType)) {
            eventName = "登录事件";
        } else if (EVENT_TYPE_ORDER.equals(eventType)) {
            eventName = "下单事件";
        }
    }

    @Override
    protected RequestParams buildBaseParams() {
        final RequestParams requestMap = super.buildBaseParams();

        // A logged-in session user's id overrides the id stored in UserPrefs.
        SWUser gameUser = SdkSession.getInstance().getUser();
        String userId = UserPrefs.getUserId(context);
        if (gameUser != null) {
            userId = gameUser.getUserId();
        }
        requestMap.putParam("rid", userId);

        requestMap.put("adtype", adType);
        requestMap.put("eventtype", eventType);
        String tempExtend = extend;
        // Null or empty extend text is replaced with the "unknown" placeholder, so the message
        // never ends with an empty msg field.
        if (TextUtils.isEmpty(tempExtend)) {
            tempExtend = "未知";
        }
        // The SDK version is a fixed string. For eventType "2" and an empty extend, the message
        // starts with the pay label and ends with msg=未知.
        String msg = String.format("%s: SDK版本：%s, userId=%s, 手机型号=%s, 手机系统版本=%s, msg=%s", eventName, "v5.0", userId, getBrand(), getOsVersion(), tempExtend);
        requestMap.put("extend", msg);

        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=system&ac=adReport");
    }
}
