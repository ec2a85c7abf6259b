/*
 * Holds the mini-game list response as three strings, which Gson maps from the keys "minigame",
 * "minigamestatus" and "minigameshow" given in each field's SerializedName. It extends BaseTask,
 * so it also carries whatever fields that class declares. The toString output is labelled
 * MiniGameListReturnData.
 */
package com.alrerix.clogic.in.sdknet.opengame;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class MiniGameListData extends BaseTask {
    /**
     * Parsing goes by the SerializedName keys, so the Java field names can be renamed without
     * changing which JSON values they receive.
     */
    @SerializedName("minigame")
    private String minigame;
    @SerializedName("minigamestatus")
    private String miniGameStatus;
    @SerializedName("minigameshow")
    private String miniGameShow;

    public String getMinigame() {
        return minigame;
    }

    public void setMinigame(String minigame) {
        this.minigame = minigame;
    }

    public String getMiniGameStatus() {
        return miniGameStatus;
    }

    public void setMiniGameStatus(String miniGameStatus) {
        this.miniGameStatus = miniGameStatus;
    }

    public String getMiniGameShow() {
        return miniGameShow;
    }

    public void setMiniGameShow(String minigameshow) {
        this.miniGameShow = minigameshow;
    }

    @Override
    public String toString() {
        return "MiniGameListReturnData{" +
                "minigame='" + minigame + '\'' +
                ", miniGameStatus='" + miniGameStatus + '\'' +
                ", miniGameShow='" + miniGameShow + '\'' +
                '}';
    }
}
