/*
 * Builds parameters for creating a pay order. The base map gets the user id, then the product,
 * channel, order, role, server and extra data taken from the SWPay object, and the request targets
 * the pay controller's order action.
 */
package com.alrerix.package_.pay;

import android.app.Activity;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;
import com.alrerix.uc.util2.SdkSession;

public class PayOrderRequest extends BaseRequestParams {

    public final SWPay pay;

    public PayOrderRequest(Activity activity, SWPay pay) {
        super(activity);
        this.pay = pay;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        // The user comes from SdkSession here, not SessionManager as in the ad report; when it is
        // null, the id saved in preferences is sent instead.
        SWUser currentUser = SdkSession.getInstance().getUser();
        String uuid = PrefsHelper.getUserId(context);
        if (currentUser != null) {
            uuid = currentUser.getUserId();
        }
        params.putIfNotEmpty("rid", uuid);
        // A null pay object leaves only the base parameters and rid; otherwise each pay field goes
        // through putIfNotEmpty on its own.
        if (pay != null) {
            params.putIfNotEmpty("productid", pay.getProductId());
            params.putIfNotEmpty("productname", pay.getProductName());
            params.putIfNotEmpty("paytype", pay.getChannel());
            params.putIfNotEmpty("gamecno", pay.getOrderId());
            params.putIfNotEmpty("roleid", pay.getRoleId());
            params.putIfNotEmpty("rolename", pay.getRoleName());
            params.putIfNotEmpty("rolelevel", pay.getLevel());
            params.putIfNotEmpty("serverid", pay.getServerId());
            params.putIfNotEmpty("servername", pay.getServerName());
            params.putIfNotEmpty("extradata", pay.getExtraData());
        }
        return params;
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=pay&ac=order");
    }
}
