/*
 * Builds the error-log request: it adds the caller's point and ext values to the parameters from
 * BaseRequest, and targets the base URL with the timePoint message action appended. SWTopOnAdImp
 * sends it with LOG_TAG as point and a formatted error line as ext.
 */
package com.alrerix.clogic.in.helper.plugin.ad.topon;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

/**
 * <desc>
 *     发送topon的错误日志
 * </desc>
 */
public class TopOnLogRequest extends BaseRequest {

    private final String point;
    private final String extension;

    /**
     * Construct a request
     */
    public TopOnLogRequest(Context ctx, String point,String extension) {
        super(ctx);
        this.point = point;
        this.extension = extension;
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        requestMap.put("point", point);
        requestMap.put("ext", extension);
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=message&ac=timePoint");
    }
}
