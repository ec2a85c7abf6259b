/*
 * Requests force-update information from the info forceUpdate action.
 */
package com.alrerix.uc.forceupdate;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class ForceUpdateRequest extends BaseRequest {

    public ForceUpdateRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildBaseParams() {
        // No entries are added here; the override returns only what the parent builds.
        RequestParams params = super.buildBaseParams();
        return params;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=info&ac=forceUpdate");
    }
}
