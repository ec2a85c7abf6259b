/*
 * Carries the channel SDK's init result on the H5 path. On success it marks the channel
 * initialized and finishes H5 init with the bundle kept from the default SDK. On failure it passes
 * the error on.
 */
package com.alrerix.clogic.in;

import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

class H5Callback implements ICallback<Void> {
    final H5InitCallback h5InitCallback;
    final Bundle bundle;

    H5Callback(H5InitCallback h5InitCallback, Bundle bundle) {
        this.h5InitCallback = h5InitCallback;
        this.bundle = bundle;
    }

    @Override
    public void onPositive(Void aVoid) {
        h5InitCallback.dispatcher.channelInitialized = true;
        h5InitCallback.dispatcher.finishH5Init(this.bundle, h5InitCallback.callback);
    }

    @Override
    public void onNegative(Bundle errorMsg) {
        h5InitCallback.callback.onNegative(errorMsg);
    }
}
