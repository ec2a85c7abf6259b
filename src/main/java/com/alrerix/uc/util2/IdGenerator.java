package com.alrerix.uc.util2;

import java.util.UUID;

/**
 * Makes the device id stored on first use: a random UUID without dashes.
 */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
