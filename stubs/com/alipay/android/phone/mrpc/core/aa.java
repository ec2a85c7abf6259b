/*
 * Stand-in for the options of the outside mobile RPC client (com.alipay mrpc): the app id a service is bound to.
 */
package com.alipay.android.phone.mrpc.core;

public class aa {
    String appId;

    public void a(String appId) {
        this.appId = appId;
    }
}
