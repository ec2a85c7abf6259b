/*
 * VideoView that takes whatever size its parent's specs give, ignoring the video's aspect ratio.
 */
package com.alrerix.package_.splash;

import android.content.Context;
import android.widget.VideoView;

/**
 * FullScreenVideoView 全屏的视频播放控件
 *
 */
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    /**
     * getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //指定视频View的宽高
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
