/*
 * Reads values stored under integer IDs in an APK's signing block, returning null on any read
 * failure or absent ID. Both public methods go through readIdValues, which opens the file
 * read-only, parses the block into an ID-to-buffer map and closes the file, so each call rereads
 * the APK.
 */
package com.alrerix.uc.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * APK Signing Block 读取类
 */

public final class ApkSigningBlockReader {

    private ApkSigningBlockReader() {
    }

    /**
     * 读取以字符串存储的指定的值，读取失败返回null
     */
    public static String readValueAsString(File apkFile, int id) {
        byte[] data = readValueBytes(apkFile, id);
        if (null == data) {
            return null;
        }

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取以二进制形式存放的指定的值，读取失败返回null
     */
    public static byte[] readValueBytes(File apkFile, int id) {
        Map<Integer, ByteBuffer> idValues = readIdValues(apkFile);
        if (null == idValues) {
            return null;
        }

        ByteBuffer buffer = idValues.get(id);
        if (null == buffer) {
            return null;
        }

        return toByteArray(buffer);
    }

    // private

    private static byte[] toByteArray(ByteBuffer buffer) {
        byte[] array = buffer.array();
        int len = buffer.arrayOffset();
        // Copies position to limit of the backing array, shifted by arrayOffset; e.g. offset 8,
        // position 4, limit 10 copies indices 12 to 18, six bytes. The buffer must be
        // array-backed.
        return Arrays.copyOfRange(array, buffer.position() + len, buffer.limit() + len);
    }

    private static Map<Integer, ByteBuffer> readIdValues(File apkFile) {
        Map<Integer, ByteBuffer> idValues = null;
        RandomAccessFile mApkFile = null;
        FileChannel file = null;
        try {
            mApkFile = new RandomAccessFile(apkFile, "r");
            file = mApkFile.getChannel();

            // Only the block contents, the first element of the returned pair, are needed here.
            ByteBuffer apkSigningBlock = ApkSigningBlockUtil.findApkSigningBlock(file).getFirst();
            idValues = ApkSigningBlockUtil.findIdValues(apkSigningBlock);
        } catch (ApkException e) {
            // 读取失败时返回null
        } catch (IOException e) {
            // 读取失败时返回null
        } finally {
            // Channel and file are closed in separate try blocks so a failure closing one still
            // lets the other close.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ignore) {
            }
            try {
                if (mApkFile != null) {
                    mApkFile.close();
                }
            } catch (IOException ignore) {
            }
        }

        return idValues;
    }
}
