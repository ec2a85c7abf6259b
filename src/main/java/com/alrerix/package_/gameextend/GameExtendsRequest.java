/*
 * Parameters for the gameExtends call. buildParams gives the freshly built base map to the session
 * manager as extra params, then returns that same map for sending.
 */
package com.alrerix.package_.gameextend;

import android.app.Activity;

import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class GameExtendsRequest extends BaseRequestParams{

	public GameExtendsRequest(Activity activity){
        super(activity);
    }

    @Override
    public ParamMap buildParams() {
        ParamMap paramMap = super.buildParams();
        // The object passed here is the one returned below, not a separate map.
        SessionManager.getInstance().setExtraParams(paramMap);
        return paramMap;
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=system&ac=gameExtends");
    }
}
