package com.alrerix.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;

/**
 *<p>
 *  All sdk APIs
 *<p>
 */
public interface SdkOperations {

	/**
	 * 设置是否打印日志
	 * @param enable 是否打印日志
	 */
	void setDebugMode(boolean enable);

	/**
	 * 初始化SDK
	 * @param callback 初始化回调
	 */
	void initAsync(Context context, ICallback<Void> callback);

	/* 设置初始化回调监听 */
	void initCallbackAsync(Context context, ICallback<Void> initCallback);

	/**
	 * Unlike initAsync, this takes an Activity rather than a Context and gives no callback.
	 */
	void initSdk(Activity activity);

	/**
	 * 判断当前SDK是否支持登录
	 */
	boolean isLoginSupported(Activity activity);

	/**
	 * 登录
	 * @param activity 登录界面
	 * @param callback 登录回调 ICallback<SWUser>
	 */
	public void login(Activity activity, ICallback<SWUser> callback);

	/**
	 * 获取用户信息
	 * @param callback ICallback<Bundle>
	 */
	public void getUserInfo(Activity activity, ICallback<Bundle> callback);

	public void showFloatIcon(Activity activity);

	public void showUserCenter(Activity activity);

	/**
	 * The result comes back through the ICallback as a Bundle on either path.
	 */
	public void realNameAuth(Activity activity, ICallback<Bundle> callback);

	/**
	 * 渠道是否支持退出游戏<br>
	 * @return 是否支持退出游戏
	 */
	public boolean isExitSupported();

	/**
	 * 退出游戏
	 */
	public void exitGame(Activity activity, ICallback<Void> callback);

    /**
     * 支付
     * @param swPay 支付参数
     */
	public void pay(Activity activity, SWPay swPay);

    /**
     * 上报角色数据
     * @param data 角色数据
     */
	public void submitRoleData(Activity activity, SWRole data);

	/**
	 * These are named after the Activity lifecycle callbacks, and each takes the Activity it came
	 * from.
	 */
	public void onCreateSdk(Activity activity, Bundle savedInstanceState);

	public void onStart(Activity activity);

	public void onRestart(Activity activity);

	public void onResume(Activity activity);
	
	public void onPause(Activity activity);

	public void onStop(Activity activity);

	void onDestroy(Activity activity);

	/**
	 * 转发 Activity 的 onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent);

	/**
	 * This is separate from onPause and is not tied to the Activity lifecycle name.
	 */
	public void onPauseGame(Activity activity);

	public void onNewIntent(Intent intent);

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
