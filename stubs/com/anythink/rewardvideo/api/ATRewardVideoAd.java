package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ATSDK;

/**
 * Stand-in for the TopOn SDK's rewarded video, an ad service that is not rebuilt. It loads once the
 * SDK is initialised and plays as a full-screen screen for {@link #VIDEO_MILLIS}; a video played to
 * its end earns the reward, and closing it early does not. Events reach the listener on the main
 * thread.
 */
public class ATRewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;

    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!ATSDK.isInitialized()) {
                    listener.onRewardedVideoAdFailed(new AdError("2002", "SDK not initialized"));
                    return;
                }
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        if (activity.isFinishing()) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "activity is finishing"));
            return;
        }
        final Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("激励视频 " + placementId);
        video.setContentView(text);
        video.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                main.removeCallbacksAndMessages(null);
                listener.onRewardedVideoAdClosed();
            }
        });
        video.show();
        listener.onRewardedVideoAdPlayStart();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayEnd();
                listener.onReward();
                video.dismiss();
            }
        }, VIDEO_MILLIS);
    }
}
