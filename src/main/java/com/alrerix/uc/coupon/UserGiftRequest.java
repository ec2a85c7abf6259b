/*
 * Requests the current user's gifts from the gift userGift action. It adds the user id to the
 * parent's parameters as rid.
 */
package com.alrerix.uc.coupon;

import android.content.Context;

import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class UserGiftRequest extends BaseRequest {

	public UserGiftRequest(Context context) {
		super(context);
	}

	@Override
	protected RequestParams buildBaseParams() {
		RequestParams params = super.buildBaseParams();

		// The id comes from stored preferences, not from the live session.
		String userId = UserPrefs.getUserId(context);
		params.add("rid", userId);
		return params;
	}

	@Override
	public String getEndpoint() {
		return getUrl().concat("ct=gift&ac=userGift");
	}

}
