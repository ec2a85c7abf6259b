package com.alrerix.uc.rebate;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.MetaDataUtil;

/**
 * 用于返利系统初始化。
 */
public class RebateInitTask extends BaseRequest {

    private String serverId;
    private String hid;

    public RebateInitTask(Activity ctx, String hid, String serverid) {
        super(ctx);
        this.serverId = serverid;
        this.hid = hid;
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        requestMap.put("hid", hid);
        requestMap.put("serverid", serverId);
        return requestMap;
    }

    @Override
    public String getEndpoint() {
        return MetaDataUtil.getServerUrl("https://sdk.rebate-host.example/rebate/?ct=rebatev3&ac=initNew");
    }

}
