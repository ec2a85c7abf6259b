/*
 * Stand-in for the outside mobile RPC client (com.alipay mrpc): hands out an implementation of a service interface.
 */
package com.alipay.android.phone.mrpc.core;

public abstract class w {
    public abstract <T> T a(Class<T> service, aa options);
}
