/*
 * Gson-mapped order parameters; each @SerializedName fixes the JSON key independently of the Java
 * field name. It inherits from BaseTask, and each field has a plain getter and setter.
 */
package com.alrerix.uc.order;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class OrderRequestParams extends BaseTask {
    /**
     * Primitive int, so it is 0 when absent from JSON or never set, unlike the String fields,
     * which default to null.
     */
    @SerializedName("change")
    private int change;
    @SerializedName("cno")
    private String cno;
    /**
     * Price is kept as a string, so no numeric parsing or rounding happens here.
     */
    @SerializedName("price")
    private String  price;
    @SerializedName("productid")
    private String  productid;
    @SerializedName("callback_url")
    private String  callback_url;
    @SerializedName("aligamesinfo")
    private String  aligamesinfo;

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    /**
     * The accessor names use camelCase, but the JSON key stays "callback_url" because of the
     * annotation above the field.
     */
    public String getCallbackUrl() {
        return callback_url;
    }

    public void setCallbackUrl(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getAligamesinfo() {
        return aligamesinfo;
    }

    public void setAligamesinfo(String aligamesinfo) {
        this.aligamesinfo = aligamesinfo;
    }
}
