/*
 * First stage of init on a channel platform. When the channel SDK succeeds, it records that and
 * then starts the default SDK, whose result goes to InnerInitCallback. A failure is passed
 * straight to the caller's callback.
 */
package com.alrerix.clogic.in;

import android.app.Activity;
import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

class InitCallback implements ICallback<Void> {
    final SdkDispatcher dispatcher;
    final Activity activity;
    final ICallback callback;

    InitCallback(SdkDispatcher dispatcher, Activity activity, ICallback callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(Void aVoid) {
        dispatcher.channelInitialized = true;
        PlatformSdk bOkSdk = dispatcher.defaultSdk();
        bOkSdk.init(activity, new InnerInitCallback(this));
    }

    @Override
    public void onNegative(Bundle errorMsg) {
        callback.onNegative(errorMsg);
    }
}
