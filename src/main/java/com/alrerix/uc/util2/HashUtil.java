package com.alrerix.uc.util2;

/**
 * Digest for the password fields of a request, which BaseRequest hashes as value + SALT + value
 * before signing.
 */
public class HashUtil {
    public static final String SALT = "YOUR_PASSWORD_SALT";

    public static String hash(String input) {
        return PermissionUtils.md5Hex(input);
    }
}
