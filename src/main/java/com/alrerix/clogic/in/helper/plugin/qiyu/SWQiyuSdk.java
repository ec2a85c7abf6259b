/*
 * Contract for the in-app customer-service feature: SWQiYuImpLoader returns either the QiYu-backed
 * implementation or one that only logs.
 */
package com.alrerix.clogic.in.helper.plugin.qiyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface SWQiyuSdk {

    void showCustomerServiceWindow(Context ctx, String totalPay);

    void logout(Context ctx);

    void toggleNotification(boolean state);

    void init(Context context);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent, Activity act);

    String getUserId();
}
