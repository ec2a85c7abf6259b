/*
 * Computes MD5 and SHA1 digests, optionally as lowercase hex, over a slice of a byte array or over
 * a string's UTF-8 bytes. Every path validates the slice with isValidRange and then goes through
 * digest, which creates a fresh MessageDigest per call, so calls share no state. Invalid or empty
 * input and digest errors come back as null rather than as exceptions.
 */
package com.alrerix.uc.util2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 / SHA1 摘要工具类
 */
public class PermissionUtils {
    // functionalities helpers
    private static final String MD5_ALGORITHM = "MD5";
    private static final String SHA1_ALGORITHM = "SHA1";

    private static final char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 将二进制byte数组转换十六进制字符串，[不支持超过Integer.MAX_VALUE长度的字节数组的转换]。
     */
    private static String toHexString(byte[] input) {
        String rst = null;
        if ((input != null) && (input.length > 0)) {
            int len = input.length;
            StringBuilder sb = new StringBuilder(len * 2);

            // Each byte becomes two hex characters, high nibble first: byte -1 (0xFF) gives "ff"
            // and byte 10 gives "0a". A 16-byte MD5 therefore yields 32 characters and a 20-byte
            // SHA1 yields 40.
            for (int i = 0; i < len; ++i) {
                int temp = input[i];
                sb.append(HEX_DIGITS[(temp & 0xf0) >>> 4]); // 取高4位，无符号右移4位得高4位值
                sb.append(HEX_DIGITS[(temp & 0x0f)]); // 取低4位值
            }

            return sb.toString();
        }

        // A null or zero-length array returns null, which is how a digest failure reaches callers
        // of the hex methods.
        return rst;
    }

    /**
     * 验证[offset, len)是否合法向量，分不合法两种：1).input为无效输入向量的情况；2).offset, len有无效范围的情况
     */
    public static boolean isValidRange(byte[] input, int offset, int len) {
        if (input == null || (offset < 0) || (len <= 0))
            return false;

        int input_len = input.length;
        if (input_len <= 0)
            return false;
        int last_index = input_len - 1; // input有效索引最大值（last_index之内，有效索引）

        // The slice must lie inside the array. With a 10-byte input, offset 7 and len 3 ends at
        // index 9 and passes, while offset 8 and len 3 would end at index 10 and fails.
        if (offset > last_index) // 超范围---a
            return false;
        if (offset + len - 1 > last_index) // 超范围---b
            return false;

        return true;
    }

    /**
     * 计算MD5,或者SHA1，[以字节方式提供输入，以字节方式输出结果]. <br>
     * 输入无实质内容或非法向量时返回null。
     *
     * @param offset -- 有效输入开始下标
     * @param len --- 有效输入长度
     */
    private static byte[] digest(byte[] input, int offset, int len, String hashType) {
        boolean isValid = isValidRange(input, offset, len);
        if (!isValid)
            return null;

        byte[] rst = null;
        try {
            // A new MessageDigest is obtained per call. Only NoSuchAlgorithmException is caught,
            // which turns an unavailable algorithm into null.
            MessageDigest md = MessageDigest.getInstance(hashType);
            md.update(input, offset, len);
            rst = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            rst = null;
        }
        return rst;
    }

    /**
     * 计算MD5.
     *
     * @param offset -- 有效输入开始下标
     * @param len --- 有效输入长度
     */
    public static byte[] md5(byte[] input, int offset, int len) {
        return digest(input, offset, len, MD5_ALGORITHM);
    }

    /**
     * 计算MD5 -- 以十六进制字符串反馈结果
     */
    public static String md5HexBytes(byte[] input, int offset, int len) {
        byte[] md5 = md5(input, offset, len);
        return toHexString(md5);
    }

    /**
     * 计算MD5. <br>
     * 输入无实质内容时返回null。
     */
    public static String md5Hex(String input) {
        // Null and empty strings return null before encoding. The second catch also covers runtime
        // failures from the digest path.
        if ((input == null) || ("".equals(input)))
            return null;

        String rst = null;
        try {
            byte[] inputBytes = input.getBytes("utf-8");
            rst = md5HexBytes(inputBytes, 0, inputBytes.length);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            rst = null;

        } catch (Exception e) {
            e.printStackTrace();
            rst = null;
        }

        return rst;
    }

    /**
     * 计算 SHA1.
     *
     * @param offset -- 有效输入开始下标
     * @param len --- 有效输入长度
     */
    public static byte[] sha1(byte[] input, int offset, int len) {
        return digest(input, offset, len, SHA1_ALGORITHM);
    }

    /**
     * 计算sha1 -- 以十六进制字符串反馈结果
     */
    public static String sha1HexBytes(byte[] input, int offset, int len) {
        byte[] sha1 = sha1(input, offset, len);
        return toHexString(sha1);
    }

    /**
     * 计算sha1.
     */
    public static String sha1Hex(String input) {
        // Same rules as md5Hex, with a single catch for every exception.
        if (input == null || "".equals(input))
            return null;

        String rst = null;
        try {
            byte[] inputBytes = input.getBytes("utf-8");
            rst = sha1HexBytes(inputBytes, 0, inputBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            rst = null;
        }

        return rst;
    }
}
