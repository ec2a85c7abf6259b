/*
 * Computes message digests over a checked byte range and renders them as lowercase hex.
 * md5OfString encodes text as UTF-8, and md5ToHex hashes it with MD5 and formats the result. Every
 * step returns null instead of throwing when input is empty or invalid.
 */
package com.alrerix.package_.device;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Indexed by a nibble value from 0 to 15, giving lowercase digits.
     */
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 将byte型数据转换为十六进制字符串，方便打印
     *
     */
    public static String toHexString(byte[] data) {
        String res = null;

        if (data != null && data.length > 0) {
            int length = data.length;

            // Each byte takes exactly two characters, so the builder is sized to twice the byte
            // count.
            StringBuilder sb = new StringBuilder(length << 1);

            for (int i = 0; i < length; i++) {
                // Masking with 0xFF makes the byte unsigned, so (byte)0xA5 becomes 165. Then 165
                // >>> 4 is 10, giving 'a', and 165 & 0x0F is 5, giving '5', so the output is "a5".
                int v = data[i] & 0xFF;

                sb.append(HEX_DIGITS[v >>> 4]);
                sb.append(HEX_DIGITS[v & 0x0F]);
            }

            res = sb.toString();
        }

        return res;
    }

    /**
     * 检测数组数据与坐标范围是否满足需要
     * @return true - 满足；false - 不满足
     */
    public static boolean isValidRange(byte[] data, int offset, int length) {
        // Requires a non-empty array, an offset inside it, and a positive length whose last index,
        // offset + length - 1, still lies inside. With size 4 and offset 2, length 2 passes, while
        // length 3 reaches index 4 and fails.
        if (data == null || offset < 0 || length <= 0) {
            return false;
        }

        int size = data.length;

        if (size <= 0) {
            return false;
        }

        if (offset > (size-1)) {
            return false;
        }

        int max = offset + length - 1;

        if (max > (size-1)) {
            return false;
        }

        return true;
    }

    /**
     * 数字摘要,Message Digest
     */
    public static byte[] digest(byte[] data, int offset, int length, String algorithm) {
        byte[] res = null;

        // Returns null for an invalid range or for an algorithm name the platform does not
        // provide.
        if (!isValidRange(data, offset, length)) {
            return res;
        }

        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            instance.update(data, offset, length);
            res = instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * md5计算
     * @param data
     *        原始数据
     * @return md5摘要
     */
    public static byte[] md5(byte[] data, int offset, int length) {
        return digest(data, offset, length, "MD5");
    }

    public static String md5ToHex(byte[] data, int offset, int length) {
        return toHexString(md5(data, offset, length));
    }


    /**
     * md5字符串
     * @param data 字符串
     * @return 摘要结果
     */
    public static String md5OfString(String data) {
        String res = null;

        // Null or empty strings give null. Any other string gives 32 hex characters, since MD5
        // yields 16 bytes.
        if (data != null && !"".equals(data)) {
            try {
                byte[] bytes = data.getBytes("utf-8");
                res = md5ToHex(bytes, 0, bytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }


}
