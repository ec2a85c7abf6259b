/*
 * Builds the request that checks the player's online status and obtains the verify code. It
 * extends BaseRequest directly instead of SignedRequest, so it adds only rid to the base
 * parameters and sends no verify value. checkOnlineVerify sends it through ApiClient rather than
 * RequestDispatcher.
 */
package com.alrerix.uc.onlineverify;

import android.content.Context;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

/**
 * 描述：请求检测在线状态
 */
public class OnlineVerifyRequest extends BaseRequest {
    /**
     * @param context 上下文
     */
    public OnlineVerifyRequest(Context context) {
        super(context);
    }

    /**
     * 非签名
     *
     * @return 参数
     */
    @Override
    public String buildEncodedRequest() {
        return super.buildEncodedRequest();
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();

        SWUser loginBokUser = SdkSession.getInstance().getUser();

        // The stored user id is only the fallback; a logged-in session user replaces it.
        String rid = UserPrefs.getUserId(context);

        if (loginBokUser != null) {
            rid = loginBokUser.getUserId();
        }

        requestMap.put("rid", rid);

        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=user&ac=onlineVerify");
    }

}
