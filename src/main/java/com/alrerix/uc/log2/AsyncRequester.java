/*
 * Runs log uploads off the calling thread. send queues a task on a shared pool, and that task
 * passes the LogRequest to HttpSender.send and logs whatever string comes back, including error
 * text.
 */
package com.alrerix.uc.log2;

import android.util.Log;

import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRequester {

    /**
     * A fixed pool of five threads serves every upload; extra tasks wait in the pool's queue until
     * a thread is free.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    public static Gson gson = GsonFactory.getSingletonGson();


    public static void send(LogRequest requestData) {
        sendAsync(0, requestData);
    }

    /**
     * 发送请求
     *
     * @param type 0 获取发送数据到服务器
     */
    private static void sendAsync(int type, LogRequest requestData) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String o = "";
                // Only type 0 is handled; any other value leaves the logged result as the empty
                // string.
                switch (type) {
                    case 0:
                        o = HttpSender.send(requestData);
                        break;
                }
                Log.i("sdk-test","cps-return: 请求返回数据："+o);
            }
        });
    }

}
