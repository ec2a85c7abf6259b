package com.alrerix.uc.sms;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class SmsCodeTask extends BaseRequest {

    public static final String FREE = "free";
    public static final String BIND = "bind";
    public static final String UNBIND = "unbind";
    public static final String FIND = "find";


    private final String phone;
    private final String type;

    public SmsCodeTask(Activity activity, String phone, String type) {
        super(activity);
        this.phone = phone;
        this.type = type;
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        requestMap.put("phone", phone);
        requestMap.put("type", type);
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=sms&ac=send");
    }
}
