/*
 * Parameters for the forced update check on the info controller. It takes a Context, so it can be
 * built without an Activity, and adds nothing to the base map.
 */
package com.alrerix.package_.update;

import android.content.Context;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class ForceUpdateRequest extends BaseRequestParams {
	public ForceUpdateRequest(Context context) {
		super(context);
	}

	@Override
	public ParamMap buildParams() {
		return super.buildParams();
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=info&ac=forceUpdate");
	}
}
