/*
 * Implements every CpsSdkApi method as a debug log call and nothing else, and is the default the
 * loader uses when no CPS class is configured. The role and payment methods append their
 * argument's toString() to the message, while the lifecycle and account hooks log only the method
 * name.
 */
package com.alrerix.clogic.in.helper.plugin.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.sdk.entity.SWRoleEntity;

public class SWEmptyCpsSdkImp implements CpsSdkApi {

    /**
     * Tag used for every message; it matches the class's simple name.
     */
    private final String tag = "SWEmptyCpsSdkImp";

    @Override
    public void onAppCreate(Object app) {
        Log.d(tag, "Application onCreate: ");
    }

    @Override
    public void onAppAttachBaseContext(Object app, Context base) {
        Log.d(tag, "Application attachBaseContext: ");
    }


    /*
     * Activity的生命周期方法
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Log.d(tag, "onCreate: ");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(tag, "onStart: ");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(tag, "onRestart: ");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(tag, "onResume: ");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(tag, "onPause: ");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(tag, "onStop: ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(tag, "onNewIntent: ");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(tag, "onDestroy: ");
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.d(tag, "onBackPressed: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(tag, "onRequestPermissionsResult: ");
    }


    /*
     * 初始化SDK
     */
    @Override
    public void init(Activity activity) {
        Log.d(tag, "init: ");
    }

    /*
     * 注册SDK
     */
    @Override
    public void register(Activity activity) {
        Log.d(tag, "register: ");
    }

    /*
     * 登录SDK
     */
    @Override
    public void login(Activity activity) {
        Log.d(tag, "login: ");
    }

    /*
     * 上报角色信息
     */
    @Override
    public void sendRoleCreateData(Activity activity, SWRoleEntity swRoleEntity) {
        Log.d(tag, "sendRoleCreateData: " + swRoleEntity.toString());
    }

    @Override
    public void sendRoleLoginData(Activity activity, SWRoleEntity swRoleEntity) {
        Log.d(tag, "sendRoleLoginData: " + swRoleEntity.toString());
    }

    @Override
    public void sendRoleLevelUpdateData(Activity activity, SWRoleEntity swRoleEntity) {
        Log.d(tag, "sendRoleLevelUpdateData: " + swRoleEntity.toString());
    }

    /*
     * 支付接口
     */
    @Override
    public void pay(Context appContext, SWPay productInfo, String orderId, String realPrice) {
        Log.d(tag, "pay: " + productInfo.toString());
    }

    @Override
    public void payWithTime(Context appContext, SWPay productInfo, String orderId, String realPrice, String payTime) {
        Log.d(tag, "pay: " + productInfo.toString());
    }

    @Override
    public void createOrder(Context appContext, SWPay productInfo, String orderId, String realPrice, String orderTime) {
        Log.d(tag, "order: " + productInfo.toString());
    }
}
