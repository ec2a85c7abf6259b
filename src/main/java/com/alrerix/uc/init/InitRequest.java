/*
 * Sends the init call with only the parent's parameters and picks the endpoint by SDK mode.
 */
package com.alrerix.uc.init;

import android.app.Activity;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class InitRequest extends BaseRequest {

    public InitRequest(Activity context) {
        super(context);
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams params = super.buildBaseParams();
        return params;
    }

    @Override
    public String getEndpoint() {

        // The flag is read on every call. When isChannelSdk is true the suffix is
        // ct=system&ac=fusionInit; otherwise it is ct=system&ac=init.
        if (SWApplication.sdkDispatcher.isChannelSdk) {
            return getUrl().concat("ct=system&ac=fusionInit");
        } else {
            return getUrl().concat("ct=system&ac=init");
        }
    }
}
