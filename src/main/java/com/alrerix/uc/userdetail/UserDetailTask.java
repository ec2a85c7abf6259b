package com.alrerix.uc.userdetail;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

public class UserDetailTask extends BaseRequest {

    public UserDetailTask(Activity ctx) {
        super(ctx);
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        SWUser loginBokUser = SdkSession.getInstance().getUser();
        String rid = UserPrefs.getUserId(context);
        if (loginBokUser != null) rid = loginBokUser.getUserId();
        requestMap.put("rid", rid);
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=user&ac=detail");
    }
}
