/*
 * Declares the calls a CPS channel implementation must handle: hooks forwarded from the
 * Application and Activity lifecycle, SDK setup and account calls, role reporting, and payment
 * calls. CpsSdkLoader picks the implementation at run time and creates it by reflection, so each
 * implementation needs a public no-argument constructor.
 */
package com.alrerix.clogic.in.helper.plugin.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.sdk.entity.SWRoleEntity;

public interface CpsSdkApi {

//    Application onCreate
    void onAppCreate(Object app);

//    Application attachBaseContext
    void onAppAttachBaseContext(Object app, Context base);


    /*
     * Activity的生命周期方法
     */
    public void onCreate(Activity activity, Bundle bundle);

    public void onStart(Activity activity);

    public void onRestart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onNewIntent(Intent intent);

    public void onDestroy(Activity activity);

    public void onBackPressed(Activity activity);

    /**
     * Receives the three values from Activity.onActivityResult but no Activity, so an
     * implementation that needs one must keep its own reference.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /*
     * 初始化SDK
     */
    public void init(Activity activity);

    /*
     * 注册SDK
     */
    public void register(Activity activity);

    /*
     * 登录SDK
     */
    public void login(Activity activity);

    /*
     * 上报角色信息
     */
    public void sendRoleCreateData(Activity activity, SWRoleEntity swRoleEntity);

    public void sendRoleLoginData(Activity activity, SWRoleEntity swRoleEntity);

    public void sendRoleLevelUpdateData(Activity activity, SWRoleEntity swRoleEntity);

    /*
     * 支付接口
     */
    public void pay(Context appContext, SWPay productInfo, String orderId, String realPrice);

    public void payWithTime(Context appContext, SWPay productInfo, String orderId, String realPrice, String payTime);

    /**
     * Takes the same order data as payWithTime, with an order time in place of the payment time.
     */
    public void createOrder(Context appContext, SWPay productInfo, String orderId, String realPrice, String orderTime);

}
