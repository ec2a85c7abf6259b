/*
 * Requests SDK content from the sdkContent endpoint; buildParams adds nothing and returns the base
 * parameters as they are.
 */
package com.alrerix.package_.sdkcontent;

import android.app.Activity;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class SdkContentRequest extends BaseRequestParams {
	public SdkContentRequest(Activity activity) {
		super(activity);
	}

	@Override
	public ParamMap buildParams() {
		return super.buildParams();
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=info&ac=sdkContent");
	}
}
