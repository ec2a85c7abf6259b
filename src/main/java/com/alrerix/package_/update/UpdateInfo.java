/*
 * Gson-mapped update response: isforceupdate maps to an int rather than a string flag, with the
 * url and content text beside it.
 */
package com.alrerix.package_.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
	@SerializedName("isforceupdate")
	public int forceUpdate;

	@SerializedName("url")
	public String url;

	@SerializedName("content")
	public String content;

	public int getForceUpdate() {
		return forceUpdate;
	}

	public String getUrl(){
		return url;
	}

	public String getContent(){
		return content;
	}
}
