/*
 * Gson-mapped channel response holding a type, an app id, an app key and a list field that is
 * itself JSON-encoded text. The outer object is decoded first, and getChannels parses the inner
 * text into AppConfigItem objects only when it is called, using the shared ApiClient Gson
 * instance.
 */
package com.alrerix.uc.config2;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.alrerix.clogic.in.task.BaseTask;
import com.alrerix.uc.api2.ApiClient;

import java.util.List;

public class ChannelInfo extends BaseTask {
    @SerializedName("type")
    private String type;
    @SerializedName("app_id")
    private String app_id;
    @SerializedName("app_key")
    private String app_key;
    /**
     * Holds a JSON array as a string rather than as a nested array, so Gson leaves it undecoded
     * until getChannels runs.
     */
    @SerializedName("list")
    private String list;

    public String getType2() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppId() {
        return app_id;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public String getAppKey() {
        return app_key;
    }

    public void setAppKey(String app_key) {
        this.app_key = app_key;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    /**
     * 将 list 的 JSON 解析为渠道配置列表，list 为空时返回 null
     */
    public List<AppConfigItem> getChannels() {
        // Both null and empty text return null rather than an empty list, so callers must
        // null-check the result.
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds AppConfigItem objects instead of maps; malformed text makes fromJson throw.
        return ApiClient.gson.fromJson(list, new TypeToken<List<AppConfigItem>>() {
        }.getType());
    }

}
