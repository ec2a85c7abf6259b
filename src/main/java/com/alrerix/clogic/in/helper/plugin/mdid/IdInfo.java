/*
 * Read-only contract exposing the OAID, VAID and AAID strings and whether the device supports
 * those identifiers.
 */
package com.alrerix.clogic.in.helper.plugin.mdid;

public interface IdInfo {

    /**
     * OAID
     */
    public String getOaid();

    /**
     * VAID
     */
    public String getVaid();

    /**
     * AAID
     */
    public String getAaid();

    /**
     * 是否支持OAID/AAID/VAID
     */
    public boolean isSupported();
}
