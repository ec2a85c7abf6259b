/*
 * Second stage of channel-platform init, receiving the default SDK's result. Success goes through
 * showVideoThenComplete, which may play a video before the caller hears of it. Failure is
 * forwarded unchanged.
 */
package com.alrerix.clogic.in;

import android.os.Bundle;
import android.util.Log;

import com.alrerix.clogic.out.ICallback;

class InnerInitCallback implements ICallback<Void> {
    final InitCallback initCallback;

    InnerInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onPositive(Void aVoid) {
        Log.i("xqx-test", "SdkDispatcher: init  onPositive");
        initCallback.dispatcher.showVideoThenComplete(aVoid, initCallback.callback);
    }

    @Override
    public void onNegative(Bundle errorMsg) {
        Log.i("xqx-test", "SdkDispatcher: init  onNegative");
        initCallback.callback.onNegative(errorMsg);
    }
}
