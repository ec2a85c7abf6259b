/*
 * A TidInfo subtype that stores the same tid, client key and timestamp, built directly or copied
 * from an existing TidInfo.
 */
package com.alrerix.uc.info;

import com.alrerix.uc.tid.TidInfo;

public class ProductInfo extends TidInfo {

    public ProductInfo(String tid, String clientKey, long timestamp) {
        super(tid, clientKey, timestamp);
    }

    /**
     * A null input gives null, not an exception; otherwise the three getter values go into a new
     * object.
     */
    public static ProductInfo fromBase(TidInfo TidInfoBase) {
        if (TidInfoBase == null) {
            return null;
        } else {
            return new ProductInfo(TidInfoBase.getTid(), TidInfoBase.getClientKey(), TidInfoBase.getTimestamp());
        }
    }
}
