/*
 * Parameters for the system init call; nothing is added to the base map, and only the endpoint
 * differs from the other system requests.
 */
package com.alrerix.package_.sysinit;

import android.app.Activity;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

/**
 * 接口请求参数
 */
public class SysInitRequest extends BaseRequestParams {

	public SysInitRequest(Activity activity) {
		super(activity);
	}

	@Override
	public ParamMap buildParams() {
		return super.buildParams();
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=system&ac=init");
	}
}
