/*
 * Runs LogRequests off the caller's thread on a shared pool of five threads and logs each
 * response; callers get no result back. The static block touches the Gson singleton when the class
 * loads.
 */
package com.alrerix.core.report;

import android.util.Log;

import com.hjq.gson.factory.GsonFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDispatcher {
    static {
        GsonFactory.getSingletonGson();
    }

    public static final ExecutorService executor = Executors.newFixedThreadPool(5);

    public static void send(final LogRequest requestParams) {
        sendAsync(0, requestParams);
    }


    public static void sendAsync(int ignored, final LogRequest requestParams) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpRequestHelper.sendRequest(requestParams);
                Log.i("dev-test", "cps-return: 请求返回数据：" + result);
            }
        });
    }
}
