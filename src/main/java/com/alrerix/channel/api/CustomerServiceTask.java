/*
 * Runnable that sends the customer-service request through ApiRequester and hands the result to a
 * CustomerServiceInfoCallback, which reads this task's activity field.
 */
package com.alrerix.channel.api;

import android.app.Activity;

import com.alrerix.package_.network.ApiRequester;
import com.alrerix.package_.service.CustomerServiceRequest;

public class CustomerServiceTask implements Runnable {

    public final Activity activity;

    public CustomerServiceTask(SdkDispatcher sdkDispatcher, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 向服务器发送请求, 获取客服信息
        ApiRequester.request(new CustomerServiceRequest(activity), new CustomerServiceInfoCallback(this), false);
    }
}
