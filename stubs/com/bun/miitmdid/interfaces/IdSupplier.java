package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the mdid SDK's id supplier.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
