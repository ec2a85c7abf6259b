/*
 * Gson-mapped record for one channel configuration entry, holding the code, config and part
 * strings read from JSON keys of the same names. ChannelInfo.getChannels decodes lists of these
 * from its list string.
 */
package com.alrerix.uc.config2;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class AppConfigItem extends BaseTask {
    @SerializedName("code")
    private String code;
    @SerializedName("config")
    private String config;
    @SerializedName("part")
    private String part;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
