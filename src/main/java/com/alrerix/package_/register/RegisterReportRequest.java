/*
 * Reports a registration to the registerReport endpoint with only the base parameters; the
 * constructor accepts any Context rather than requiring an Activity.
 */
package com.alrerix.package_.register;

import android.content.Context;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

//注册上报
public class RegisterReportRequest extends BaseRequestParams {
    public RegisterReportRequest(Context context) {
        super(context);
    }

    @Override
    public ParamMap buildParams() {
        return super.buildParams();
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=user&ac=registerReport");

    }
}
