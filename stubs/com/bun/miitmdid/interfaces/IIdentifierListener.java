package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the mdid SDK's answer listener.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
