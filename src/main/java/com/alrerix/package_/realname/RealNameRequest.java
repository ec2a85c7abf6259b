/*
 * Builds the query for the real-name state endpoint, adding the user id under rid on top of the
 * base parameters.
 */
package com.alrerix.package_.realname;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class RealNameRequest extends BaseRequestParams {
    public RealNameRequest(Activity activity) {
        super(activity);
    }

    @Override
    public ParamMap buildParams() {
        ParamMap param = super.buildParams();
        SWUser user = SessionManager.getInstance().getCurrentUser();
        String userId = PrefsHelper.getUserId(context);
        // The session's current user wins; the id stored in preferences, which is read on every
        // call, fills rid only when no user is logged in.
        param.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
        return param;
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=user&ac=realNameState");
    }
}
