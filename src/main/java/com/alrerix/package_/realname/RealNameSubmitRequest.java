/*
 * Builds a real-name submission: the base parameters, the user id as rid, and the name and ID card
 * number given to the constructor as cname and idcard, aimed at the realName endpoint.
 */
package com.alrerix.package_.realname;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

/*实名提交*/
public class RealNameSubmitRequest extends BaseRequestParams {
	public final String realName;
	public final String idCard;

	public RealNameSubmitRequest(Activity activity, String realName, String idCard) {
		super(activity);
		this.realName = realName;
		this.idCard = idCard;
	}

	@Override
	public ParamMap buildParams() {
		ParamMap param = super.buildParams();
		SWUser user = SessionManager.getInstance().getCurrentUser();
		String userId = PrefsHelper.getUserId(context);
		// Same rid rule as the state query: the current session user, else the id saved in
		// preferences.
		param.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
		param.putIfNotEmpty("cname", realName);
		param.putIfNotEmpty("idcard", idCard);
		return param;
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=user&ac=realName");
	}
}
