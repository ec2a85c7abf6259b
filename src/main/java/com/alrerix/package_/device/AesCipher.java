/*
 * Encrypts and decrypts with AES under one fixed key, set up in the constructor. Byte-array
 * methods do the work, and string wrappers carry text as Base64 of the encrypted UTF-8 bytes.
 * encryptString feeds encrypt and decryptString feeds decrypt, so a string round-trips only
 * through that pair. Every failure is caught and logged, and the caller gets null instead of an
 * exception.
 */
package com.alrerix.package_.device;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: AES加解密
 */
public class AesCipher {
    /**
     * Both ciphers are initialised once and reused, and each doFinal call finishes one whole
     * message.
     */
    public Cipher encryptCipher;
    public Cipher decryptCipher;
    public SecretKeySpec keySpec;

    public AesCipher() {
        initCipher();
    }

    /**
     * The key bytes are the ASCII encoding of the literal, so its length sets the AES key size. If
     * init throws, the exception is caught and the cipher fields keep what they held, which is
     * null on first construction. Later calls then end in their catch blocks and return null.
     */
    public final void initCipher() {
        String sKey = "YOUR_AES_KEY_16B";
        try {
            byte[] rawData = sKey.getBytes("ASCII");
            keySpec = new SecretKeySpec(rawData, "AES");

            // With only "AES" given, the provider's default mode and padding are used, and both
            // ciphers must agree on them for decrypt to reverse encrypt.
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte[] input) {
        byte[] result = null;

        // Null or empty input returns null without touching the cipher.
        if (input != null && input.length > 0) {
            try {
                result = encryptCipher.doFinal(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public byte[] decrypt(byte[] input, int offset, int count) {
        byte[] result = null;

        // Only count is checked, and offset and count go to doFinal as given. A bad range or bytes
        // that do not decrypt end in the catch and give a null result.
        if (input != null && count > 0) {
            try {
                result = decryptCipher.doFinal(input, offset, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String encryptString(String str) {
        if (str == null) {
            return null;
        }

        String result = null;

        try {
            byte[] data = str.getBytes("utf-8");
            data = encrypt(data);
            // An empty string encodes to no bytes, which encrypt turns into null, so the result is
            // null rather than an empty Base64 string.
            if (data != null && data.length > 0) {
                result = Base64.encodeToString(data, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String decryptString(String str) {
        if (str == null) {
            return null;
        }

        String result = null;

        try {
            // Malformed Base64 throws and is caught, giving null. An empty string decodes to zero
            // bytes, which decrypt rejects.
            byte[] data = Base64.decode(str, Base64.NO_WRAP);
            data = decrypt(data, 0, data.length);
            if (data != null && data.length > 0) {
                result = new String(data, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
