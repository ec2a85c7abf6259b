/*
 * Sends a crash message to the system crash action. The message given to the constructor is added
 * under the key message when the parameters are built.
 */
package com.alrerix.uc.crashreport;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class CrashReportRequest extends BaseRequest {

	/**
	 * Set once in the constructor, so one request instance always reports the same text.
	 */
	private final String message;

	public CrashReportRequest(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected RequestParams buildBaseParams() {
		RequestParams params = super.buildBaseParams();

		params.put("message", message);

		return params;
	}

	@Override
	public String getEndpoint() {
		return getUrl().concat("ct=system&ac=crash");
	}
}
