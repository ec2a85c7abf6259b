/*
 * Encrypts and decrypts byte arrays and strings with AES under one fixed key built from an ASCII
 * constant. The constructor prepares one encrypting and one decrypting Cipher, and every later
 * call reuses them. The string methods wrap the byte methods with UTF-8 conversion and Base64
 * without line breaks, so output from encryptString is the input decryptString expects. Failures
 * are printed and turned into null rather than thrown.
 */
package com.alrerix.uc.util2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final String keyString = "AES_KEY_16_BYTES";
    private SecretKeySpec secretKey;

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCipher(){
        this.initCipher();
    }

    /**
     * Exceptions here are only printed and leave the ciphers null. encrypt and decrypt then hit a
     * NullPointerException inside their own try blocks and return null.
     */
    private void initCipher(){
        try {
            byte[] keyBytes = this.keyString.getBytes("ASCII");
            secretKey = new SecretKeySpec(keyBytes, "AES");

            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);

            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte[] plain_bytes){
        byte[] encrypted_bytes = null;

        try {
            // Empty input returns null instead of a ciphertext, so encryptString of an empty
            // string also yields null.
            if ((plain_bytes == null) || (plain_bytes.length <= 0))
                return null;

            encrypted_bytes = encryptCipher.doFinal(plain_bytes);
        } catch(Exception e){
            e.printStackTrace();
            encrypted_bytes = null;
        }

        return encrypted_bytes;
    }

    /**
     * offset and len go to doFinal unchecked. Only a null array or a non-positive len is rejected
     * up front.
     */
    public byte[] decrypt(byte[] encrypted_bytes, int offset, int len){
        byte[] plain_bytes = null;

        if ((encrypted_bytes == null) || (len <= 0))
            return null;

        try {
            plain_bytes = decryptCipher.doFinal(encrypted_bytes, offset, len);
        } catch(Exception e){
            e.printStackTrace();
            plain_bytes = null;
        }

        return plain_bytes;
    }

    public String encryptString(String content){
        if(content == null)
            return null;

        String encrypted_str = null;

        try {
            byte[] plain_bytes = content.getBytes("utf-8");
            byte[] encrypted_bytes = this.encrypt(plain_bytes);
            if ((encrypted_bytes != null) && (encrypted_bytes.length > 0))
                encrypted_str = Base64.encodeToString(encrypted_bytes, Base64.NO_WRAP);
        } catch(Exception e){
            e.printStackTrace();
        }

        return encrypted_str;
    }

    public String decryptString(String content){
        if(content == null)
            return null;

        String plain_str = null;

        try {
            byte[] encrypted_bytes = Base64.decode(content, Base64.NO_WRAP);
            byte[] plain_bytes = this.decrypt(encrypted_bytes, 0, encrypted_bytes.length);
            // A decryption that yields zero bytes still returns null, mirroring the empty-input
            // rule of encrypt. Malformed Base64 throws here and also ends as null.
            if ((plain_bytes != null) && (plain_bytes.length > 0))
                plain_str = new String(plain_bytes, "utf-8");
        } catch(Exception e){
            e.printStackTrace();
        }

        return plain_str;
    }

}
