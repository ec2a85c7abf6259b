package com.alrerix.package_.sdkcontent;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.response.BaseResponse;

/**
 * content is null when the key is absent.
 */
public class ContentData extends BaseResponse {
    @SerializedName("content")
    public String content;

    public String getContent() {
        return content;
    }
}
