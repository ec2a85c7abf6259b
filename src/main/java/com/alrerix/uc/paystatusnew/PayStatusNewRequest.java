package com.alrerix.uc.paystatusnew;

import android.content.Context;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

/**
 * Asks the server for the status of one order, by its order id (cno).
 */
public class PayStatusNewRequest extends BaseRequest {
    private final String orderId;

    public PayStatusNewRequest(Context context, String orderId) {
        super(context);
        this.orderId = orderId;
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams params = super.buildBaseParams();
        params.put("cno", orderId);
        return params;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=pay&ac=payStatusNew");
    }
}
