/*
 * Builds the customer-service request from the SdkSession singleton. It sends the user id as rid,
 * the role's server and role details when the session has a role, and then the session hid. When
 * no role is set, it hands the user id to addRoleInfo instead.
 */
package com.alrerix.uc.customerservice;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class CustomerServiceRequest extends BaseRequest {

	public CustomerServiceRequest(Activity context) {
		super(context);
	}

	@Override
	protected RequestParams buildBaseParams() {
		RequestParams params = super.buildBaseParams();

		// The user is used without a null check, so a session user must exist before this runs.
		SWUser user = SdkSession.getInstance().getUser();
		params.add("rid", user.getUserId());
		SWRoleEntity role = SdkSession.getInstance().getRole();
		if (role != null) {
			params.add("serverid", role.getServerId());
			params.add("servername", role.getServerName());
			params.add("roleid", role.getRoleId());
			params.add("rolename", role.getRoleName());
			params.add("rolelevel", role.getRoleLevel());
		}
		else {
			// addRoleInfo returns the parameter set to use, and that result replaces params before
			// hid is added.
			params = addRoleInfo(params, user.getUserId());
		}

		String hid = SdkSession.getInstance().getHid();
		params.add("hid", hid);

		return params;
	}

	@Override
	public String getEndpoint() {
		return getUrl().concat("ct=info&ac=customerService");
	}
}
