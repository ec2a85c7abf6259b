package com.alrerix.uc.support;

/**
 * The kind of the active connection; a mobile one by its generation.
 */
public enum NetworkType {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE;

    /**
     * From a TelephonyManager NETWORK_TYPE_ value.
     */
    public static NetworkType fromSubtype(int subtype) {
        switch (subtype) {
            case 1: case 2: case 4: case 7: case 11: case 16:
                return MOBILE_2G;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                return MOBILE_3G;
            case 13: case 18: case 19:
                return MOBILE_4G;
            case 20:
                return MOBILE_5G;
            default:
                return MOBILE;
        }
    }
}
