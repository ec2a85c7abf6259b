/*
 * Holds the force-update response that Gson maps from lowercase JSON keys: download url, file
 * size, md5, description content, time and sign. Unlike the other response types here, it does not
 * extend BaseTask.
 */
package com.alrerix.uc.forceupdate;

import com.google.gson.annotations.SerializedName;

public class ForceUpdateInfo {

    /**
     * This is the only int field. Gson leaves it at 0 when the key isforceupdate is missing from
     * the JSON.
     */
    @SerializedName("isforceupdate")
    private int isForceUpdate;

    @SerializedName("url")
    private String url;

    /**
     * The file size is kept as the string the server sends, so it needs parsing before any numeric
     * comparison.
     */
    @SerializedName("filesize")
    private String fileSize;

    @SerializedName("md5")
    private String md5;

    @SerializedName("content")
    private String content;

    @SerializedName("time")
    private String time;

    @SerializedName("sign")
    private String sign;

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
