/*
 * Reports a game role event: buildParams adds the user id and the role's id, name, level, server
 * id, server name and VIP level, and getProductName picks the create, login or level endpoint from
 * the report type.
 */
package com.alrerix.package_.role;

import android.app.Activity;

import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class RoleReportRequest extends BaseRequestParams {
	public final SWRole role;
	public final int reportType;

	public RoleReportRequest(Activity activity, SWRole role) {
		// reportType = 1 创建角色上报    2 登录角色上报     3角色升级上报
		super(activity);
		this.role = role;
		// The type is copied once here, so role must not be null, and the endpoint stays fixed
		// even if the role's report type changes later.
		this.reportType = role.getReportType();
	}

	@Override
	public ParamMap buildParams() {
		ParamMap param = super.buildParams();
		SWUser user = SessionManager.getInstance().getCurrentUser();
		String userId = PrefsHelper.getUserId(context);
		param.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
		param.putIfNotEmpty("roleid", role.getRoleId());
		param.putIfNotEmpty("rolename", role.getRoleName());
		param.putIfNotEmpty("rolelevel", role.getLevel());
		param.putIfNotEmpty("serverid", role.getServerId());
		param.putIfNotEmpty("servername", role.getServerName());
		param.putIfNotEmpty("viplevel", role.getVip());
		return param;
	}

	@Override
	public String getProductName() {
		String request = getServerUrl();
		if (reportType == 1) {
			request = request.concat("ct=role&ac=create");
		} else if (reportType == 2) {
			request = request.concat("ct=role&ac=login");
		} else if (reportType == 3) {
			request = request.concat("ct=role&ac=level");
		}
		// Any type other than 1, 2 or 3 returns the bare server URL with no ct or ac part.
		return request;
	}
}
