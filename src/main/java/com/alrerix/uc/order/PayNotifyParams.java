/*
 * Gson-mapped payment notification fields: order id, signature, account id, amount and signature
 * type. Each is a String, and its key is fixed by @SerializedName.
 */
package com.alrerix.uc.order;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class PayNotifyParams extends BaseTask {

    //服务器订单号
    @SerializedName("cpOrderId")
    private String cpOrderId;
    //游戏方加密串
    @SerializedName("sign")
    private String sign;
    //内部渠道用户id
    @SerializedName("accountId")
    private String accountId;
    //订单总金额
    @SerializedName("amount")
    private String amount;
    //加密方式
    @SerializedName("signType")
    private String signType;

    /**
     * The amount comes back as the raw string from the payload; callers must parse it themselves
     * and handle null when the key is missing.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }


}
