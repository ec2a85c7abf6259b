/*
 * Holds a notice that Gson parses from the keys show and info, both as strings; the caller decides
 * how to read show.
 */
package com.alrerix.uc.customerservice;

import com.google.gson.annotations.SerializedName;

import com.alrerix.clogic.in.task.BaseTask;

public class NoticeInfo extends BaseTask {

	@SerializedName("show")
	private String show;

	@SerializedName("info")
	private String info;

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
