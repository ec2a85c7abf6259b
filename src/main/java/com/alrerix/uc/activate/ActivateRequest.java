/*
 * Builds the request that reports the activation event: the inherited base parameters pass through
 * unchanged and only the endpoint is specific to it.
 */
package com.alrerix.uc.activate;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

/**
 * Reports the activation event.
 * 激活事件
 *
 */
public class ActivateRequest extends BaseRequest {
    /**
     * @param context The application context
     */
    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildBaseParams() {
        final RequestParams requestMap = super.buildBaseParams();
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        // The action query is appended to getUrl() as is, with no separator added here.
        return getUrl().concat("ct=system&ac=activate");
    }
}
