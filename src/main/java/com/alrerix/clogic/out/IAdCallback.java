/*
 * Events an ad integration reports, each tagged with the placement it concerns.
 */
package com.alrerix.clogic.out;

/**
 * 广告回调接口
 */
public interface IAdCallback {

    void onAdPlayStart(String placementId);

    void onAdPlayEnd(String placementId);

    void onAdClosed(String placementId);

    void onAdClicked(String placementId);

    void onAdLoaded(String placementId);

    /**
     * Failure carries a message alongside the placement id.
     */
    void onAdFailed(String placementId, String msg);

    void onAdReward(String placementId);

}
