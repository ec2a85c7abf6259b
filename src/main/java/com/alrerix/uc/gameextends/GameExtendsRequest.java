/*
 * Calls the system gameExtends action with the parent's parameters. Before returning, it passes
 * that parameter object to the SdkSession singleton through setH5Params and adds nothing else
 * itself.
 */
package com.alrerix.uc.gameextends;

import android.app.Activity;

import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class GameExtendsRequest extends BaseRequest {

	public GameExtendsRequest(Activity context) {
		super(context);
	}

	@Override
	protected RequestParams buildBaseParams() {
		RequestParams params = super.buildBaseParams();

		SdkSession.getInstance().setH5Params(params);

		return params;
	}

	@Override
	public String getEndpoint() {
		return getUrl().concat("ct=system&ac=gameExtends");
	}
}
