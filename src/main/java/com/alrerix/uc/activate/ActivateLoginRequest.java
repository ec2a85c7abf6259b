/*
 * Builds the request that reports an activate-login event: it keeps the inherited base parameters
 * unchanged and supplies only its own endpoint.
 */
package com.alrerix.uc.activate;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

/**
 * Reports the activate-login event.
 */
public class ActivateLoginRequest extends BaseRequest {
    /**
     * @param context The calling activity
     */
    public ActivateLoginRequest(Activity context) {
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
        return getUrl().concat("ct=system&ac=activateLogin");
    }
}
