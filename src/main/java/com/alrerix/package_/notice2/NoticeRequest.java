/*
 * Parameters for the notice query, which uses the info controller rather than system; it sends
 * only the base parameters.
 */
package com.alrerix.package_.notice2;

import android.app.Activity;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class NoticeRequest extends BaseRequestParams {
	public NoticeRequest(Activity activity) {
		super(activity);
	}

	@Override
	public ParamMap buildParams() {
		return super.buildParams();
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=info&ac=notice");
	}
}
