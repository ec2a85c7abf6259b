/*
 * Holds one coupon entry that Gson fills from JSON, with each field bound to the lowercase key in
 * its SerializedName annotation. Every value is kept as a string, quota, concession and status
 * included, so callers must parse any number before using it.
 */
package com.alrerix.uc.coupon;

import com.google.gson.annotations.SerializedName;

import com.alrerix.clogic.in.task.BaseTask;

public class CouponInfo extends BaseTask {
	/**
	 * Gson fills this from the key couponuserid, while the getter and setter use the name
	 * CouponUserId.
	 */
	@SerializedName("couponuserid")
	private String couponuserid;

	@SerializedName("name")
	private String name;

	@SerializedName("quota")
	private String quota;
	
	@SerializedName("concession")
	private String concession;
	
	@SerializedName("status")
	private String status;
	
	public String getCouponUserId() {
		return couponuserid;
	}

	public void setCouponUserId(String couponUserId) {
		this.couponuserid = couponUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getConcession() {
		return concession;
	}

	public void setConcession(String concession) {
		this.concession = concession;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
