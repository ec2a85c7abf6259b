package com.bun.miitmdid.core;

/**
 * Stand-in for the MSA device-identifier (mdid) SDK, version 1.0.25: the class whose presence
 * tells that version apart.
 */
public class MainMdidSdk {
}
