/*
 * Builds the coupon list call. It adds a fixed status of "0" and the stored user id as rid to the
 * parent's parameters, and targets the pay couponList action.
 */
package com.alrerix.uc.coupon;

import android.content.Context;

import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class CouponListRequest extends BaseRequest {

	public CouponListRequest(Context context) {
		super(context);
	}

	@Override
	protected RequestParams buildBaseParams() {
		// Starts from the parent's parameters so that these entries are added on top of the base
		// set.
		RequestParams params = super.buildBaseParams();
		params.add("status", "0");
		
		String userId = UserPrefs.getUserId(context);
		params.add("rid", userId);
		return params;
	}

	@Override
	public String getEndpoint() {
		return getUrl().concat("ct=pay&ac=couponList");
	}

}
