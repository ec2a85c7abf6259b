/*
 * Plain holder for an IMEI and an IMSI string; the fields are public, so the accessors are
 * optional.
 */
package com.alrerix.uc.support;

public class DeviceIds {
    public String imei;
    public String imsi;

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
