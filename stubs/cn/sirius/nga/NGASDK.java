package cn.sirius.nga;

import java.util.Map;

import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoProperties;

/**
 * Stand-in for the NGA (UC/Alibaba) ad SDK, an ad service that is not rebuilt. Init takes the app id
 * from its parameters and fails without one; a video loads only for the app id the SDK was set up
 * with.
 */
public class NGASDK {
    private String appId;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    public void init(Map<String, Object> params, InitCallback callback) {
        Object id = params.get("appId");
        if (id == null || "".equals(id)) {
            callback.fail(new IllegalArgumentException("appId is empty"));
            return;
        }
        appId = (String) id;
        callback.success();
    }

    public void loadAd(NGAVideoProperties properties) {
        new NGAVideoController(properties).load(appId != null && appId.equals(properties.getAppId()));
    }
}
