package com.gism.sdk.callback;

/**
 * Stand-in for the Gism SDK's OAID callback.
 */
public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
