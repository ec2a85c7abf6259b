/*
 * Request parameters for the activate call, built from a Context rather than an Activity; it sends
 * the base parameters as they are and appends its own ct/ac query to the server URL.
 */
package com.alrerix.package_.activate;

import android.content.Context;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class ActivateRequest extends BaseRequestParams{

    public ActivateRequest(Context context){
        super(context);
    }

    @Override
    public ParamMap buildParams() {
        return super.buildParams();
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=system&ac=activate");
    }
}
