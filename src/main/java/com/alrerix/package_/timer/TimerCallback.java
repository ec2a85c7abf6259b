/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.alrerix.package_.timer;

public interface TimerCallback {
}
