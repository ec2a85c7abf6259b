/*
 * Builds the password change call for the user editPassword action. It sends the user id as rid,
 * plus the phone, new password, repeated password and verification code that the constructor
 * captures.
 */
package com.alrerix.uc.password;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;

public class ChangePasswordRequest extends BaseRequest {

	private final String phone;
	/** 密码 */
	private final String password;
	/** 重复密码 */
	private final String passwordAgain;
	/** 验证码 */
	private final String verifyCode;

	public ChangePasswordRequest(Activity context, String phone, String password, String passwordAgain, String verifyCode) {
		super(context);
		this.phone = phone;
		this.password = password;
		this.passwordAgain = passwordAgain;
		this.verifyCode = verifyCode;
	}

	@Override
	protected RequestParams buildBaseParams() {
		RequestParams params = super.buildBaseParams();

		//优先使用session中的userId，session中没有再使用preference中的
		SWUser user = SdkSession.getInstance().getUser();
		// The stored id is read first as a fallback and replaced only when the session holds a
		// user. With no session user, the id from preferences is sent.
		String userId = UserPrefs.getUserId(context);
		if (user != null) {
			userId = user.getUserId();
		}

		params.add("rid", userId);
		params.add("phone", phone);
		params.add("password", password);
		// The server's key for the repeated password is repassword.
		params.add("repassword", passwordAgain);
		params.add("verify", verifyCode);
		return params;
	}

	@Override
	public String getEndpoint() {
		return getUrl().concat("ct=user&ac=editPassword");
	}
}
