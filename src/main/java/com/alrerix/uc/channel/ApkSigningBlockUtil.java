package com.alrerix.uc.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block, which sits right before the ZIP central directory, and splits it
 * into its id/value pairs. All numbers in the ZIP and the block are little-endian.
 */
final class ApkSigningBlockUtil {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH = 20;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int FOOTER_SIZE = 24; // block size again, then the 16-byte magic

    private ApkSigningBlockUtil() {
    }

    /**
     * The whole block (both size fields included) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel file) throws IOException, ApkException {
        long cdOffset = findCentralDirectoryOffset(file);
        if (cdOffset < FOOTER_SIZE + 8) {
            throw new ApkException("APK too small for an APK Signing Block");
        }
        ByteBuffer footer = read(file, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new ApkException("No APK Signing Block before the central directory");
        }
        long size = footer.getLong(0);
        if (size < FOOTER_SIZE || size > Integer.MAX_VALUE - 8 || size + 8 > cdOffset) {
            throw new ApkException("APK Signing Block size out of range: " + size);
        }
        long offset = cdOffset - size - 8;
        ByteBuffer block = read(file, offset, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new ApkException("APK Signing Block sizes differ: " + block.getLong(0) + " and " + size);
        }
        return Pair.of(block, offset);
    }

    /**
     * Each pair is a long length, then an int id and length - 4 bytes of value. The values are
     * views into the block.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws ApkException {
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int end = block.capacity() - FOOTER_SIZE;
        int pos = 8;
        while (pos < end) {
            if (end - pos < 8) {
                throw new ApkException("Truncated pair length at " + pos);
            }
            long length = block.getLong(pos);
            pos += 8;
            if (length < 4 || length > end - pos) {
                throw new ApkException("Pair length out of range: " + length);
            }
            int id = block.getInt(pos);
            ByteBuffer value = block.duplicate();
            value.position(pos + 4).limit(pos + (int) length);
            idValues.put(id, value.slice());
            pos += (int) length;
        }
        return idValues;
    }

    private static long findCentralDirectoryOffset(FileChannel file) throws IOException, ApkException {
        long fileSize = file.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new ApkException("APK too small for a ZIP end of central directory");
        }
        // The record ends the file, after a comment of up to 65535 bytes.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(file, fileSize - tailSize, tailSize);
        for (int eocd = tailSize - EOCD_MIN_SIZE; eocd >= 0; eocd--) {
            if (tail.getInt(eocd) == EOCD_SIGNATURE
                    && (tail.getShort(eocd + EOCD_COMMENT_LENGTH) & 0xffff) == tailSize - EOCD_MIN_SIZE - eocd) {
                return tail.getInt(eocd + EOCD_CD_OFFSET) & 0xffffffffL;
            }
        }
        throw new ApkException("No ZIP end of central directory");
    }

    private static ByteBuffer read(FileChannel file, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (file.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.clear();
        return buffer;
    }
}
