/*
 * Derives an initialization vector one cipher block long from a seed string, using the text of a
 * random double when the seed is null or empty.
 */
package com.alrerix.uc.crypto;

import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;

public class IvGenerator {
    public static byte[] generateIv(Cipher cipher, String seed) {
        SecureRandom rand = new SecureRandom();
        int ivLength = cipher.getBlockSize();
        if (TextUtils.isEmpty(seed)) {
            seed = String.valueOf(rand.nextDouble());
        }
        byte[] tmp = new byte[(ivLength * 2)];
        byte[] iv = new byte[ivLength];
        rand.nextBytes(iv);
        // Starts at index 1 and masks each seed code point to 7 bits; seed.length() is nonzero
        // here because an empty seed was replaced above.
        for (int i = 1; i < tmp.length; i++) {
            tmp[i] = (byte) (seed.codePointAt(i % seed.length()) & 127);
            if (i >= ivLength) {
                // tmp[0] is never written, so the upper half ends up all zeros
                tmp[i] = (byte) (tmp[i] & tmp[0]);
            }
        }
        System.arraycopy(tmp, ivLength, iv, 0, ivLength);
        return iv;
    }
}
