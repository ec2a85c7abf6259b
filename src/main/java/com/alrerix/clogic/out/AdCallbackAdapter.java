/*
 * No-op implementation of every IAdCallback method, so a subclass overrides only the ad events it
 * needs.
 */
package com.alrerix.clogic.out;

/**
 * 广告回调适配器
 */
public abstract class AdCallbackAdapter implements IAdCallback {

    /**
     * 广告开始播放
     */
    @Override
    public void onAdPlayStart(String placementId) {
    }

    /**
     * 广告播放结束
     */
    @Override
    public void onAdPlayEnd(String placementId) {
    }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClosed(String placementId) {
    }

    /**
     * 广告被点击
     */
    @Override
    public void onAdClicked(String placementId) {
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onAdLoaded(String placementId) {
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdFailed(String placementId, String errorMessage) {
    }

    /**
     * Reward notification; empty here like the other events.
     */
    @Override
    public void onAdReward(String placementId) {

    }

}
