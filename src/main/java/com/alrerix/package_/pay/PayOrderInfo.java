/*
 * Gson-mapped order response carrying the url and cno fields returned by the order call, exposed
 * through plain getters.
 */
package com.alrerix.package_.pay;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class PayOrderInfo extends BaseTask {

	@SerializedName("url")
	public String url;

	@SerializedName("cno")
	public String cno;

	public String getUrl() {
		return url;
	}

	public String getCno(){
		return cno;
	}
}
