package com.alrerix.uc.product;

import android.app.Activity;

import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

/**
 * Looks up the product a pay order names: the server answers its id, name, price and the
 * cashier's param.
 */
public class ProductRequest extends BaseRequest {
    private final String productId;

    public ProductRequest(Activity activity, String productId) {
        super(activity);
        this.productId = productId;
    }

    @Override
    protected RequestParams buildBaseParams() {
        RequestParams params = super.buildBaseParams();
        params.put("productid", productId);
        return params;
    }

    @Override
    public String getEndpoint() {
        return getUrl().concat("ct=pay&ac=product");
    }
}
