package com.gism.sdk.event;

/**
 * Stand-in for a Gism SDK event; its text is what the stand-in SDK records.
 */
public interface IGismEvent {
}
