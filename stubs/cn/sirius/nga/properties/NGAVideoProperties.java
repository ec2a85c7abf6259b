package cn.sirius.nga.properties;

import android.app.Activity;

/**
 * Stand-in for the NGA ad SDK's video request: the screen it plays on, the app and the placement.
 */
public class NGAVideoProperties {
    final Activity activity;
    final String positionId;
    private final String appId;
    NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        this.activity = activity;
        this.appId = appId;
        this.positionId = positionId;
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }
}
