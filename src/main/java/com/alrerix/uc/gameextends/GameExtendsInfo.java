/*
 * Holds the agetype value that Gson maps from JSON, kept as a string and exposed through the
 * AgeType getter and setter.
 */
package com.alrerix.uc.gameextends;

import com.google.gson.annotations.SerializedName;

import com.alrerix.clogic.in.task.BaseTask;

public class GameExtendsInfo extends BaseTask {

    @SerializedName("agetype")
    private String agetype;

    public String getAgeType() {
        return agetype;
    }

    public void setAgeType(String ageType) {
        this.agetype = ageType;
    }
}
