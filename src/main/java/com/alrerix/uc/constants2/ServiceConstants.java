/*
 * Shared constants: a 300000 ms (five minute) timeout and the string that counts as true.
 */
package com.alrerix.uc.constants2;

/**
 *
 * Service 常量池
 *
 */

public class ServiceConstants {

    public static final int timeoutMillis = 300000;

    public static final String trueValue = "1";
}
