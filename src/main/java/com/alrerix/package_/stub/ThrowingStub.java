/*
 * Calling run always throws NullPointerException, since it calls length on null.
 */
package com.alrerix.package_.stub;

public class ThrowingStub {

    public void run() {
        String s = null;
        s.length(); // NullPointerException
    }

}
