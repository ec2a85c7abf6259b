/*
 * Second stage of the init chain, called back by the channel module's step with the caller's
 * original callback still reachable through initCallback.
 */
package com.alrerix.channel.api;

import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

public class InitRetryCallback implements ICallback<Void> {

    public final InitCallback initCallback;

    public InitRetryCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onPositive(Void v) {
        // Lets later login calls reach the channel module directly instead of being queued.
        initCallback.dispatcher.initialized = true;
        initCallback.dispatcher.showVideoOrFinishInit(v, initCallback.callback);
    }

    @Override
    public void onNegative(Bundle bundle) {
        initCallback.callback.onNegative(bundle);
    }
}
