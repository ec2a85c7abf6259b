/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 text. It splits the input into chunks
 * of the cipher's block size and concatenates the encrypted chunks. Failures are logged through
 * Logger and produce a null result.
 */
package com.alrerix.uc.crypto;

import com.alrerix.uc.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    public static final String ALGORITHM = "RSA";

    public static byte[] encrypt(String data, String publicKeyStr) {
        byte[] rst = null;
        ByteArrayOutputStream out = null;
        try {
            PublicKey publicKey = generatePublicKey(ALGORITHM, publicKeyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] bytesIn = data.getBytes("UTF-8");
            int blockSize = cipher.getBlockSize();
            out = new ByteArrayOutputStream();
            int pos = 0;
            // Each chunk gets its own doFinal and so its own RSA block; e.g. a block size of 100
            // and 250 input bytes give chunks of 100, 100 and 50.
            while (pos < bytesIn.length) {
                out.write(cipher.doFinal(bytesIn, pos, bytesIn.length - pos < blockSize ? bytesIn.length - pos : blockSize));
                pos += blockSize;
            }
            rst = out.toByteArray();
            try {
                out.close();
            } catch (IOException e) {
                Logger.logThrowable(e);
            }
        } catch (Exception e2) {
            Logger.logThrowable(e2);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                    Logger.logThrowable(e3);
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                    Logger.logThrowable(e4);
                }
            }
            throw th;
        }
        return rst;
    }

    /**
     * Expects the Base64 of an X.509-encoded public key; when called from encrypt, any failure
     * here is caught and logged there.
     */
    public static PublicKey generatePublicKey(String algorithm, String publicKey) throws NoSuchAlgorithmException, Exception {
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey)));
    }
}
