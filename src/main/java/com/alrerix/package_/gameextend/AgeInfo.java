/*
 * Gson-mapped response holding the agetype JSON field as a string, read through getAgeType.
 */
package com.alrerix.package_.gameextend;

import com.google.gson.annotations.SerializedName;
import com.alrerix.clogic.in.task.BaseTask;

public class AgeInfo extends BaseTask {

	@SerializedName("agetype")
	public String agetype;

	public String getAgeType(){
		return agetype;
	}
}
