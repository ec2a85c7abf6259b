/*
 * First stage of the init chain, receiving the base module's init result. With a channel SDK it
 * runs the channel module's exitGame step through an InitRetryCallback; otherwise it goes straight
 * to the video-or-finish step.
 */
package com.alrerix.channel.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alrerix.clogic.out.ICallback;

public class InitCallback implements ICallback<Void> {

    public final SdkDispatcher dispatcher;

    public final Activity activity;

    /**
     * 调用方传入的回调
     */
    public final ICallback callback;

    public InitCallback(SdkDispatcher dispatcher, Activity activity, ICallback callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(Void v) {
        Log.i("dev-test", "SdkDispatcher: init  onPositive");
        if (dispatcher.isChannelSdk) {
            dispatcher.channelModule.exitGame(activity, new InitRetryCallback(this));
        } else {
            dispatcher.showVideoOrFinishInit(v, callback);
        }
    }

    @Override
    public void onNegative(Bundle bundle) {
        // A base-module failure skips the channel step and goes straight to the caller's callback.
        Log.i("dev-test", "SdkDispatcher: init  onNegative");
        callback.onNegative(bundle);
    }
}
