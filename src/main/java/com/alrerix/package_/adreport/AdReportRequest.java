/*
 * Builds an ad event report. The constructor maps the event code to a label, and buildParams adds
 * the user id, ad type, event type and a formatted extend string to the base parameters for the
 * adReport endpoint.
 */
package com.alrerix.package_.adreport;

import android.content.Context;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.device.PrefsHelper;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.network.BaseRequestParams;
import com.alrerix.package_.network.ParamMap;

public class AdReportRequest extends BaseRequestParams {
	public final String adType;
	public final String eventType;
	public String eventName = "未知";

	public AdReportRequest(Context context, String adtype, String eventtype, String extendInfo) {
		super(context);
		adType = adtype;
		eventType = eventtype;

		// Only codes 0 to 3 pick a label; any other code, null included, keeps the default label
		// set on the field.
		if ("0".equals(eventtype)) {
			eventName = "激活事件";
		} else if ("1".equals(eventtype)) {
			eventName = "注册事件";
		} else if ("2".equals(eventtype)) {
			eventName = "付费事件";
		} else if ("3".equals(eventtype)) {
			eventName = "登录事件";
		}
	}

	@Override
	public ParamMap buildParams() {
		ParamMap params = super.buildParams();
		SWUser currentUser = SessionManager.getInstance().getCurrentUser();
		String uuid = PrefsHelper.getUserId(context);
		// A logged-in session user's id wins; the id stored in preferences is the fallback when
		// there is none.
		if (currentUser != null) {
			uuid = currentUser.getUserId();
		}
		params.putIfNotEmpty("rid", uuid);
		params.put("adtype", adType);
		params.put("eventtype", eventType);
		// The label, user id, device brand and OS version are joined into one text value sent as
		// extend.
		String extendInfo = String.format("%s: SDK版本：%s, userId=%s, 手机型号=%s, 手机系统版本=%s, ",
				eventName, "v1.0", uuid, getBrand(), getOsVersion());
		params.put("extend", extendInfo);

		return params;
	}

	@Override
	public String getProductName() {
		return getServerUrl().concat("ct=system&ac=adReport");
	}
}
