/*
 * Mutable holder for one in-game purchase request: product, user, role, server, channel and
 * display data, plus an order number and payment status. Callers fill it through the all-args
 * constructor or the setters, then call isValid before handing it on. isValid checks only four
 * fields, productId, uid, serverId and channel, so the other fields may be null. toString dumps
 * every field and can be used for logging.
 */
package com.alrerix.sdk.entity;

import android.text.TextUtils;

public class SWPayEntity {
    private String productId;
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String extraData;
    private String serverId;
    private String serverName;
    /**
     * Holds the game-side order number; the constructor fills it from its outOrderNo argument.
     */
    private String gamecno;
    private String channel;
    /**
     * Not set by the all-args constructor, so it stays 0 unless setPaystatus is called.
     */
    private int paystatus;
    private String vipLevel;
    private String balance;
    private String currency;
    private String productDesc;
    private String productName;

    public SWPayEntity() {

    }

    /**
     * Arguments are positional and all Strings, so swapping two of them compiles silently; note
     * that outOrderNo lands in gamecno and paystatus is left untouched.
     */
    public SWPayEntity(String productId, String uid, String roleId, String roleName, String roleLevel, String extraData, String serverId,
                       String serverName, String outOrderNo, String channel, String vipLevel, String balance, String currency, String productDesc, String productName) {
        this.productId = productId;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extraData = extraData;
        this.serverId = serverId;
        this.serverName = serverName;
        this.gamecno = outOrderNo;
        this.channel = channel;
        this.vipLevel = vipLevel;
        this.balance = balance;
        this.currency = currency;
        this.productDesc = productDesc;
        this.productName = productName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike but not whitespace, so uid " " passes; any one of
     * the four fields missing, such as channel null with the rest set, returns false.
     */
    public boolean isValid() {
        return !(TextUtils.isEmpty(productId) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(channel));
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while the int paystatus is not, and null
        // values print as the word null inside quotes, e.g. productId='null'.
        return "SWPayEntity{" +
                "productId='" + productId + '\'' +
                ", uid='" + uid + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", extraData='" + extraData + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", gamecno='" + gamecno + '\'' +
                ", channel='" + channel + '\'' +
                ", paystatus=" + paystatus +
                ", vipLevel='" + vipLevel + '\'' +
                ", balance='" + balance + '\'' +
                ", currency='" + currency + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
