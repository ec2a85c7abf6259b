/*
 * Declares nothing but a private constructor, which blocks instantiation from outside.
 */
package com.alrerix.uc.constants;

/**
 * 不可实例化
 */
public final class Util {

    private Util() {
    }
}
