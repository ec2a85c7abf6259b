/*
 * Holds a site and content pair filled by Gson from the keys site and content, with getters and a
 * toString that prints both under the label SdkContentInnerData.
 */
package com.alrerix.package_.sdkcontent;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class SdkContentInfo extends BaseTask {

    @SerializedName("site")
    public String site;
    @SerializedName("content")
    public String content;


    public String getSite() {
        return site;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SdkContentInnerData{" +
                "site='" + site + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
