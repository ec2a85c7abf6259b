package cn.sirius.nga.properties;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the NGA ad SDK's video controller. A loaded video plays as a full-screen screen for
 * {@link #VIDEO_MILLIS}; played to its end it completes, and it reports its close either way.
 * Events reach the listener on the main thread.
 */
public class NGAVideoController {
    public static final long VIDEO_MILLIS = 15000;

    private final NGAVideoProperties properties;
    private final Handler main = new Handler(Looper.getMainLooper());

    public NGAVideoController(NGAVideoProperties properties) {
        this.properties = properties;
    }

    /** A video for an app the SDK was not set up with fails. */
    public void load(final boolean initialised) {
        properties.listener.onRequestAd();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    properties.listener.onReadyAd(NGAVideoController.this);
                } else {
                    properties.listener.onErrorAd(1001, "SDK not initialized");
                }
            }
        });
    }

    public void showAd() {
        final Dialog video = new Dialog(properties.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(properties.activity);
        text.setText("激励视频 " + properties.positionId);
        video.setContentView(text);
        video.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                main.removeCallbacksAndMessages(null);
                properties.listener.onCloseAd();
            }
        });
        video.show();
        properties.listener.onShowAd();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                properties.listener.onCompletedAd();
                video.dismiss();
            }
        }, VIDEO_MILLIS);
    }
}
