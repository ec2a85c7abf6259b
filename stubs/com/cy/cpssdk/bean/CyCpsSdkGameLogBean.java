package com.cy.cpssdk.bean;

/**
 * Stand-in for the CY CPS SDK's role log: type 2 role login, 3 role created, 4 level up.
 */
public class CyCpsSdkGameLogBean {
    private int type;
    private String openId;
    private String playerId;
    private String playerName;
    private String serverId;
    private String serverName;
    private String level;
    private String vipLevel;
    private int power;
    private int firstAmount;
    private int totalAmount;
    private long playerTime;

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public void setPower(int power) {
        this.power = power;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPlayerTime(long playerTime) {
        this.playerTime = playerTime;
    }

    @Override
    public String toString() {
        return "type=" + type + " openId=" + openId + " playerId=" + playerId + " playerName=" + playerName
                + " server=" + serverId + "/" + serverName + " level=" + level + " vip=" + vipLevel + " power=" + power
                + " amount=" + firstAmount + "/" + totalAmount + " time=" + playerTime;
    }
}
