/*
 * Builds the request that each play-time poll sends. It reuses the signed request's rid and verify
 * parameters and adds the real-name and adult flags. PlayTimeMonitor creates one per timer tick
 * from the session state and sends it through RequestDispatcher.
 */
package com.alrerix.uc.indexcheck;

import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.request.SignedRequest;
import com.alrerix.uc.util2.MetaDataUtil;

/**
 * 描述：轮询防沉迷状态的请求
 */
public class IndexRequest extends SignedRequest {
    private final boolean hadRealName;
    private final boolean isAdult;

    public IndexRequest(boolean hadRealName,
                        boolean isAdult) {
        this.hadRealName = hadRealName;
        this.isAdult = isAdult;
    }

    @Override
    public String buildEncodedRequest() {
        return super.buildEncodedRequest();
    }

    @Override
    // rid; verify; real; adult
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        // The flags are sent as strings. For example, hadRealName true and isAdult false add
        // real=1 and adult=0 to the inherited rid and verify.
        requestMap.put("real", hadRealName ? "1" : "0");
        requestMap.put("adult", isAdult ? "1" : "0");

        return requestMap;
    }

    @Override
    public String getEndpoint() {
        // The fixed address goes through MetaDataUtil.getServerUrl, and whatever that call returns
        // is the endpoint.
        return MetaDataUtil.getServerUrl("https://real.sdk-host.example/index_new.php");
    }
}
