/*
 * Builds the request that unbinds a phone number from the current account. It adds the same user
 * id, phone and verification code parameters as a bind, but points at the unbind action.
 */
package com.alrerix.uc.unbind;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

/**
 * Unbinds a phone number from the current account.
 */
public class UnbindRequest extends BaseRequest {
    private final String phone;
    private final String verifyCode;


    /**
     * @param context The calling activity
     */
    public UnbindRequest(Activity context, String phone, String verifyCode) {
        super(context);
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    @Override
    protected RequestParams buildBaseParams() {
        final RequestParams requestMap = super.buildBaseParams();

        // The session user's id wins over the id stored in UserPrefs; the stored id is used only
        // when no session user is present.
        SWUser gameUser = SdkSession.getInstance().getUser();
        String userId = UserPrefs.getUserId(context);
        if (gameUser != null) {
            userId = gameUser.getUserId();
        }
        requestMap.putParam("rid", userId);
        // Phone and code are sent as given; nothing here checks them for null or format.
        requestMap.putParam("phone", phone);
        requestMap.putParam("verify", verifyCode);

        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=user&ac=unbind");
    }
}
