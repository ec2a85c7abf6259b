/*
 * Holds one gift entry that Gson maps from the JSON keys giftid, name, content and num. Every
 * value is kept as a string.
 */
package com.alrerix.uc.coupon;

import com.google.gson.annotations.SerializedName;

import com.alrerix.clogic.in.task.BaseTask;

public class GiftInfo extends BaseTask {

	@SerializedName("giftid")
	private String giftid;

	@SerializedName("name")
	private String name;

	@SerializedName("content")
	private String content;
	
	/**
	 * The count arrives as a string, so callers must parse it before doing any arithmetic.
	 */
	@SerializedName("num")
	private String num;
	
	public String getGiftId() {
		return giftid;
	}

	public void setGiftId(String giftId) {
		this.giftid = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
