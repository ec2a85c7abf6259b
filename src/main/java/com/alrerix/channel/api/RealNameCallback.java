/*
 * Real-name counterpart of InitCallback: a positive base-module result goes straight to
 * finishLogin, or with a channel SDK first through the channel module's exitGame step.
 */
package com.alrerix.channel.api;

import android.app.Activity;
import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

public class RealNameCallback implements ICallback<Bundle> {

    public final SdkDispatcher dispatcher;

    public final Activity activity;

    /**
     * 调用方传入的回调
     */
    public final ICallback callback;

    public RealNameCallback(SdkDispatcher dispatcher, Activity activity, ICallback callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(Bundle bundle) {
        if (dispatcher.isChannelSdk) {
            // The result bundle is kept in the retry callback because the channel step reports
            // only Void.
            dispatcher.channelModule.exitGame(activity, new RealNameRetryCallback(this, bundle));
        } else {
            dispatcher.finishLogin(bundle, callback);
        }
    }

    @Override
    public void onNegative(Bundle bundle) {
        callback.onNegative(bundle);
    }
}
