/*
 * Gson-mapped init response. Status, status message, anti-addiction flag and H5 login link all
 * arrive as strings under the JSON keys in the annotations, so callers compare strings rather than
 * numbers or booleans.
 */
package com.alrerix.package_.sysinit;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class InitResponse extends BaseTask {
	@SerializedName("initstatus")
	public String initStatus;
	@SerializedName("initstatusmsg")
	public String initStatusMsg;
	@SerializedName("isantiaddiction")
	public String isAntiAddiction;
	@SerializedName("h5LoginLink")
	public String h5LoginLink;

	public String getAntiAddiction() {
		return isAntiAddiction;
	}

	public String getInitStatus() {
		return initStatus;
	}

	public String getInitStatusMsg() {
		return initStatusMsg;
	}

	public String getH5LoginLink(){
		return h5LoginLink;
	}

}
