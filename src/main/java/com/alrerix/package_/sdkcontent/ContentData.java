/*
 * Holds a single content string that Gson fills from the JSON key content.
 */
package com.alrerix.package_.sdkcontent;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class ContentData extends BaseTask {
    @SerializedName("content")
    public String content;

    public String getContent() {
        return content;
    }
}
