/*
 * Serializable wrapper for one string; the constructor overwrites the empty default, even with
 * null.
 */
package com.alrerix.uc.support;

import java.io.Serializable;

public class SerializableText implements Serializable {
    public String text = "";

    public SerializableText(String text) {
        this.text = text;
    }
}
