package com.alrerix.clogic.in.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.widget.SplashView;

/**
 * Plays the splash video that meta-data SW_VIDEO_PATH names, then ends with a result, which lets
 * SdkDispatcher complete init. The skip button and a playback error end it too.
 */
public class SWVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SplashView splashView = new SplashView(this);
        setContentView(splashView);
        splashView.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        splashView.container.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                splashView.loadingView.setVisibility(View.GONE);
            }
        });
        splashView.container.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishWithResult();
            }
        });
        splashView.container.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finishWithResult();
                return true;
            }
        });
        splashView.container.setVideoPath(MetaDataUtil.getMetaDataValue(this, "SW_VIDEO_PATH"));
        splashView.container.start();
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
