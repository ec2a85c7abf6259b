/*
 * Base for the anti-addiction requests. It assembles the common rid and verify parameters, which
 * subclasses extend by calling super.buildBaseParams, and it encodes the whole parameter map as a
 * JSON string. Each subclass supplies only its endpoint and its extra fields.
 */
package com.alrerix.uc.request;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkLog;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

import org.json.JSONObject;

/**
 * 描述：防沉迷请求，携带 rid 和 verify 公共参数
 */
public abstract class SignedRequest extends BaseRequest {
    public SignedRequest() {
        // No Context is passed to BaseRequest here.
        super(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String buildEncodedRequest() {
        // The encoded body is the JSON text of the parameters, logged at debug level before it is
        // returned.
        JSONObject requestJSON = new JSONObject(buildBaseParams());

        String rawRequest = requestJSON.toString();

        SdkLog.logDebug("anti-rawRequest : " + rawRequest);

        return rawRequest;
    }

    /**
     * {@inheritDoc}
     * <p>
     * 给每个API添加公共参数
     * </p>
     */
    @Override
    protected RequestParams buildBaseParams() {
        RequestParams baseRequestParams = new RequestParams();

        SWUser loginBokUser = SdkSession.getInstance().getUser();

        String rid = UserPrefs.getUserId(context);

        // The logged-in user's id takes precedence over the stored one.
        if (loginBokUser != null) {
            rid = loginBokUser.getUserId();
        }

        baseRequestParams.put("rid", rid);
        // The verify value is whatever checkOnlineVerify last stored in the session.
        baseRequestParams.put("verify", SdkSession.getInstance().getOnlineVerifyCode());

        return baseRequestParams;
    }

    /**
     * 请求方式
     */
    @Override
    public String getMethod() {
        return "POST_ANTI";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract String getEndpoint();
}
