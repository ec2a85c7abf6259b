/*
 * Parameters for the customer service call. The base map gets the user id, then role details from
 * the session's current role or, when none is set, from addRoleInfo, and finally the hid value.
 */
package com.alrerix.package_.service;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;
import com.alrerix.sdk.entity.SWRoleEntity;

public class CustomerServiceRequest extends BaseRequestParams {
	public CustomerServiceRequest(Activity activity) {
		super(activity);
	}

	@Override
	public ParamMap buildParams() {
		ParamMap params = super.buildParams();
		SWUser currentUser = SessionManager.getInstance().getCurrentUser();
		// Precondition: the session must hold a user, because its id is read here and again in the
		// fallback branch.
		params.putIfNotEmpty("rid", currentUser.getUserId());
		SWRoleEntity currentRole = SessionManager.getInstance().getCurrentRole();
		if (null != currentRole) {
			params.putIfNotEmpty("serverid", currentRole.getServerId());
			params.putIfNotEmpty("servername", currentRole.getServerName());
			params.putIfNotEmpty("roleid", currentRole.getRoleId());
			params.putIfNotEmpty("rolename", currentRole.getRoleName());
			params.putIfNotEmpty("rolelevel", currentRole.getRoleLevel());
		} else {
			// Without a current role, addRoleInfo fills in role fields keyed on the user id, and
			// the map it returns replaces params.
			params = addRoleInfo(params, currentUser.getUserId());
		}
		params.putIfNotEmpty("hid", SessionManager.getInstance().getHostId());
		return params;
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=info&ac=customerService");
	}
}
