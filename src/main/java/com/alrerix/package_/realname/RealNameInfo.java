/*
 * Carries a real-name status reply that Gson fills from the JSON keys state, age and adult, all
 * read as int, with one plain getter for each.
 */
package com.alrerix.package_.realname;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class RealNameInfo extends BaseTask {
    @SerializedName("state")
    public int state;
    @SerializedName("age")
    public int age;
    @SerializedName("adult")
    public int adult;

    public int getState() {
        return state;
    }

    public int getAge() {
        return age;
    }

    public int getAdult() {
        return adult;
    }
}
