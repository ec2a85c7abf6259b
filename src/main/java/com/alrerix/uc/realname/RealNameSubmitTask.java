package com.alrerix.uc.realname;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

public class RealNameSubmitTask extends BaseRequest {
    private final String realName;
    private final String idCard;

    public RealNameSubmitTask(Activity ctx, String cname, String idCard) {
        super(ctx);
        this.realName = cname;
        this.idCard = idCard;
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        SWUser loginBokUser = SdkSession.getInstance().getUser();
        String rid = UserPrefs.getUserId(context);
        if (loginBokUser != null) rid = loginBokUser.getUserId();
        requestMap.put("rid", rid);
        requestMap.put("cname", realName);
        requestMap.put("idcard", idCard);
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=user&ac=realName");
    }
}
