/*
 * Builds the request for the server's advertising-parameter endpoint. It keeps BaseRequest's
 * parameter setup unchanged and only appends the ct=info&ac=advParams query to the base URL from
 * getUrl.
 */
package com.alrerix.uc.config2;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class AdParamsTask extends BaseRequest {
    public AdParamsTask(Activity mContext) {
        super(mContext);
    }

    @Override
    protected RequestParams buildBaseParams() {
        return super.buildBaseParams();
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=info&ac=advParams");
    }
}
