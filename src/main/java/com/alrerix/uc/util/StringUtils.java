package com.alrerix.uc.util;

import com.alrerix.uc.crypto.Base64Codec;
import com.alrerix.uc.crypto.GzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Base64 of the UTF-8 length of the text as a 4-byte big-endian int, followed by the gzip of the text.
     */
    public static String compressWithLengthToBase64(String str) throws IOException {
        byte[] bytes = str.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(bytes.length);
        data.write(GzipUtil.compress(bytes));
        data.flush();
        return Base64Codec.encode(out.toByteArray());
    }
}
