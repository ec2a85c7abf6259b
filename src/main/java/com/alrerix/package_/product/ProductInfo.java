/*
 * Holds one product record that Gson fills from the JSON keys productid, productname, price and
 * param; every field is a String, including the price, and each getter returns its field
 * unchanged.
 */
package com.alrerix.package_.product;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class  ProductInfo extends BaseTask {
    @SerializedName("productid")
    public String productId;
    @SerializedName("productname")
    public String productName;
    @SerializedName("price")
    public String price;
    @SerializedName("param")
    public String param;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getParam() {
        return param;
    }
}
