/*
 * Login call that takes the common request parameters from BaseRequest and adds the uid and token
 * given at construction.
 */
package com.alrerix.uc.login;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class LoginRequest extends BaseRequest{
    String uid;
    String token;

    public LoginRequest(Context context, String uid,String token) {
        super(context);
        this.uid = uid;
        this.token = token;
    }

    @Override
    protected RequestParams buildBaseParams() {
        // Starts from the parent's parameter set so the shared fields are kept, then adds uid and
        // token on top.
        RequestParams okRequestMap = super.buildBaseParams();
        okRequestMap.put("uid",uid);
        okRequestMap.put("token",token);
        return okRequestMap;
    }


    @Override
    public String getEndpoint(){
        // The fragment is appended to getUrl() as-is, with no '?' or '&' added here.
        return getUrl().concat("ct=user&ac=fusionLogin");
    }

}
