/*
 * Receives the default SDK's h5Init result. On a channel platform it runs the channel SDK's init
 * next and wraps it in H5Callback. Otherwise it finishes H5 init at once. A failure at either step
 * reaches the caller unchanged.
 */
package com.alrerix.clogic.in;

import android.app.Activity;
import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

class H5InitCallback implements ICallback<Bundle> {
    final SdkDispatcher dispatcher;
    final Activity activity;
    final ICallback callback;

    H5InitCallback(SdkDispatcher dispatcher, Activity activity, ICallback callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(Bundle bundle) {
        if (dispatcher.isChannelSdk) {
            dispatcher.channelSdk.init(activity, new H5Callback(this, bundle));
        } else {
            dispatcher.finishH5Init(bundle, callback);
        }
    }

    @Override
    public void onNegative(Bundle errorMsg) {
        callback.onNegative(errorMsg);
    }
}
