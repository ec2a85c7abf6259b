package com.alrerix.clogic.in.helper.plugin.qiyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QiYu customer service, loaded by name through SWQiYuImpLoader. Its SDK is set up with the
 * manifest's SW_QY_APPKEY at the first window; the window shows the service staff the user's id
 * and total pay.
 */
public class SWQiyuSdkImp implements SWQiyuSdk {

    private boolean initialised;
    private String userId = "";

    @Override
    public void showCustomerServiceWindow(Context ctx, String totalPay) {
        init(ctx);
        SWUser user = SdkSession.getInstance().getUser();
        userId = user != null ? user.getUserId() : UserPrefs.getUserId(ctx);
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userId;
        try {
            userInfo.data = new JSONArray().put(new JSONObject().put("key", "totalpay").put("value", totalPay)
                    .put("label", "累计充值")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Unicorn.setUserInfo(userInfo);
        Unicorn.openServiceActivity(ctx, "在线客服");
    }

    @Override
    public void logout(Context ctx) {
        userId = "";
        Unicorn.logout();
    }

    @Override
    public void toggleNotification(boolean state) {
        Unicorn.toggleNotification(state);
    }

    @Override
    public void init(Context context) {
        if (!initialised) {
            initialised = Unicorn.init(context.getApplicationContext(),
                    MetaDataUtil.getMetaDataValue(context, "SW_QY_APPKEY"));
        }
    }

    /**
     * The window keeps no state of its own to release.
     */
    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * No notification of the service opens the app, so no intent carries a message.
     */
    @Override
    public void onNewIntent(Intent intent, Activity act) {
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
