/*
 * Builds a pay request for one product: the base parameters plus the product id, with
 * getProductName returning the server URL with the pay product action appended.
 */
package com.alrerix.package_.product;

import android.app.Activity;

import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class ProductPayRequest extends BaseRequestParams {
    public final String productId;

    public ProductPayRequest(Activity activity, String productId) {
        super(activity);
        this.productId = productId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap param = super.buildParams();
        // The id given to the constructor is added under the key productid through putIfNotEmpty.
        param.putIfNotEmpty("productid", productId);
        return param;
    }

    @Override
    public String getProductName() {
        return getServerUrl().concat("ct=pay&ac=product");
    }
}
