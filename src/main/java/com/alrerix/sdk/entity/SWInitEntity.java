package com.alrerix.sdk.entity;

/**
 * Init options passed in by the game. SWOutSdk does not forward them.
 */
public class SWInitEntity {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
