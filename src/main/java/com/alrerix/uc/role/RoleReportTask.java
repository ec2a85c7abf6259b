package com.alrerix.uc.role;

import android.app.Activity;

import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

public class RoleReportTask extends BaseRequest {

    private final SWRole role;
    private final int reportType;

    public RoleReportTask(Activity activity, SWRole role) {
        super(activity);
        this.role = role;
        this.reportType = role.getReportType();
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        SWUser loginBokUser = SdkSession.getInstance().getUser();
        String rid = UserPrefs.getUserId(context);
        if (loginBokUser != null) rid = loginBokUser.getUserId();
        requestMap.put("rid", rid);
        requestMap.put("roleid", role.getRoleId());
        requestMap.put("rolename", role.getRoleName());
        requestMap.put("rolelevel", role.getLevel());
        requestMap.put("serverid", role.getServerId());
        requestMap.put("servername", role.getServerName());
        requestMap.put("viplevel", role.getVip());
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        String diffUrlWithReportType = getUrl();
        if (reportType == 1) {
            diffUrlWithReportType = diffUrlWithReportType.concat("ct=role&ac=create");
        } else if (reportType == 2) {
            diffUrlWithReportType = diffUrlWithReportType.concat("ct=role&ac=login");
        } else if (reportType == 3) {
            diffUrlWithReportType = diffUrlWithReportType.concat("ct=role&ac=level");
        }
        return diffUrlWithReportType;
    }
}
