/*
 * Completes the real-name chain after the channel step, marking the dispatcher initialized and
 * passing the stored base-module bundle to finishLogin.
 */
package com.alrerix.channel.api;

import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

public class RealNameRetryCallback implements ICallback<Void> {

    public final RealNameCallback realNameCallback;

    /**
     * The base module's positive result, held across the channel step.
     */
    public final Bundle bundle;

    public RealNameRetryCallback(RealNameCallback realNameCallback, Bundle bundle) {
        this.realNameCallback = realNameCallback;
        this.bundle = bundle;
    }

    @Override
    public void onPositive(Void v) {
        realNameCallback.dispatcher.initialized = true;
        realNameCallback.dispatcher.finishLogin(bundle, realNameCallback.callback);
    }

    @Override
    public void onNegative(Bundle bundle) {
        // The bundle here is the channel's error, not the stored one.
        realNameCallback.callback.onNegative(bundle);
    }
}
