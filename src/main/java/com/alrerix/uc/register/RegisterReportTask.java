package com.alrerix.uc.register;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

/**
 * 上报注册
 */
public class RegisterReportTask extends BaseRequest {

    public RegisterReportTask(Context ctx) {
        super(ctx);
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=user&ac=registerReport");
    }
}
