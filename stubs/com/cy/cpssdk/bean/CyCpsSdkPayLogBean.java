package com.cy.cpssdk.bean;

/**
 * Stand-in for the CY CPS SDK's order and pay log; pay type 1 WeChat, 2 Alipay, 3 other.
 */
public class CyCpsSdkPayLogBean {
    private String openId;
    private String goodsId;
    private String goodsName;
    private String playerId;
    private String playerName;
    private String serverId;
    private String serverName;
    private String level;
    private String vipLevel;
    private String orderId;
    private long paySuccessTime;
    private int payType;
    private int amount;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaySuccessTime(long paySuccessTime) {
        this.paySuccessTime = paySuccessTime;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "orderId=" + orderId + " openId=" + openId + " goods=" + goodsId + "/" + goodsName + " player="
                + playerId + "/" + playerName + " server=" + serverId + "/" + serverName + " level=" + level
                + " vip=" + vipLevel + " payType=" + payType + " amount=" + amount + " paid=" + paySuccessTime;
    }
}
