package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK's video listener.
 */
public interface NGAVideoListener {
    void onRequestAd();

    void onReadyAd(NGAVideoController controller);

    void onShowAd();

    void onCloseAd();

    void onErrorAd(int code, String message);

    void onCompletedAd();
}
