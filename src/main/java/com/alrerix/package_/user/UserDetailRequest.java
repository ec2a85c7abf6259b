/*
 * Builds the user detail query: the base parameters plus rid, sent to the detail endpoint.
 */
package com.alrerix.package_.user;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class UserDetailRequest extends BaseRequestParams {
    public UserDetailRequest(Activity activity) {
        super(activity);
    }

    @Override
    public ParamMap buildParams() {
        ParamMap param = super.buildParams();
        SWUser user = SessionManager.getInstance().getCurrentUser();
        String userId = PrefsHelper.getUserId(context);
        // rid comes from the logged-in session user when there is one, otherwise from the user id
        // kept in preferences, which is read on every call.
        param.putIfNotEmpty("rid", user != null?user.getUserId():userId);
        return param;
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=user&ac=detail");
    }

}
