/*
 * Requests rebate parameters from the rebateParams endpoint, sending only the base parameters
 * because buildParams is not overridden.
 */
package com.alrerix.package_.rebate;

import android.app.Activity;

import com.alrerix.package_.network.BaseRequestParams;

public class RebateParamsRequest extends BaseRequestParams {
    public RebateParamsRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=info&ac=rebateParams");
    }
}
