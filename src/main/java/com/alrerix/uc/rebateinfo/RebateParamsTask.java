package com.alrerix.uc.rebateinfo;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;

public class RebateParamsTask extends BaseRequest {

    public RebateParamsTask(Activity ctx) {
        super(ctx);
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=info&ac=rebateParams");
    }
}
