/*
 * Runs Triple DES in CBC mode with PKCS5 padding, with Base64 wrappers around it. The key comes
 * from a string's bytes, and the IV comes from IvGenerator using a caller-supplied seed. Each
 * method returns null instead of throwing when setup or the cipher operation fails.
 */
package com.alrerix.uc.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtil {
    /**
     * Shared by encrypt and decrypt, so a change here affects both.
     */
    public static String transformation = "DESede/CBC/PKCS5Padding";

    public static byte[] encrypt(String key, byte[] data, String ivSeed) {
        try {
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(IvGenerator.generateIv(cipher, ivSeed)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(String key, byte[] data, String ivSeed) {
        try {
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(transformation);
            // Decrypting the first block correctly requires the IV used for encryption, so both
            // sides must pass a seed for which generateIv returns the same vector.
            cipher.init(Cipher.DECRYPT_MODE, keyspec, new IvParameterSpec(IvGenerator.generateIv(cipher, ivSeed)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptToBase64(String txOData, String key, String iv) {
        String tx = null;
        try {
            // Passes txOData as the key and the bytes of key as the data; a null from encrypt
            // makes encode return null.
            tx = Base64Codec.encode(encrypt(txOData, key.getBytes(), iv));
        } catch (Exception e) {
        }
        return tx;
    }

    public static String decryptBase64(String txData, String key, String iv) {
        String tx = null;
        try {
            // Uses txData as the key and the Base64-decoded key as ciphertext, and turns the
            // plaintext into a String with the default charset. A null from either step throws,
            // and the empty catch leaves tx null.
            tx = new String(decrypt(txData, Base64Codec.decode(key), iv));
        } catch (Exception e) {
        }
        return tx;
    }
}
