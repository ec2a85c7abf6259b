/*
 * Builds the one-shot play-time check that checkPlayableTime sends after online verification. It
 * carries the same four parameters as the index poll but targets a different endpoint.
 */
package com.alrerix.uc.timecheck;

import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.request.SignedRequest;
import com.alrerix.uc.util2.MetaDataUtil;

/**
 * 描述：请求
 */
public class TimeRequest extends SignedRequest {
    /**
     * 是否通过实名
     */
    private final boolean hadRealName;

    /**
     * 是否成年
     */
    private final boolean isAdult;

    /**
     *
     * @param hadRealName 是否通过实名
     * @param isAdult 是否成年
     */
    public TimeRequest(boolean hadRealName,
                       boolean isAdult) {
        this.hadRealName = hadRealName;
        this.isAdult = isAdult;
    }

    @Override
    // rid; verify; real; adult
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        // The flags are sent as "1" or "0"; for example, a real-name-verified minor sends real=1
        // and adult=0 beside rid and verify.
        requestMap.put("real", hadRealName ? "1" : "0");
        requestMap.put("adult", isAdult ? "1" : "0");

        return requestMap;
    }

    @Override
    public String getEndpoint() {
        // The fixed address is passed through MetaDataUtil.getServerUrl, and its result is the
        // endpoint.
        return MetaDataUtil.getServerUrl("https://real.sdk-host.example/time_new.php");
    }
}
