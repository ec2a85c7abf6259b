/*
 * Request parameters for the activate-login call: it keeps the base parameters unchanged and only
 * sets the endpoint by appending its ct/ac query to the server URL.
 */
package com.alrerix.package_.activate;

import android.app.Activity;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class ActivateLoginRequest extends BaseRequestParams {

	public ActivateLoginRequest(Activity activity) {
		super(activity);
	}

	@Override
	public ParamMap buildParams() {
		return super.buildParams();
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=system&ac=activateLogin");
	}
}
