package com.alrerix.uc.content;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class SdkContentTask extends BaseRequest {

    public SdkContentTask(Activity activity) {
        super(activity);
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=info&ac=sdkContent");
    }
}
