/*
 * Gson-mapped notice response: hasnotice arrives as a string, not a boolean, next to the notice
 * content.
 */
package com.alrerix.package_.notice2;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo {

	@SerializedName("hasnotice")
    public String hasNotice;
	@SerializedName("content")
    public String content;

	public String getHasNotice(){
		return hasNotice;
	}

	public String getContent(){
		return content;
	}

}
