/*
 * Gzip-compresses and decompresses whole byte arrays in memory, pumping data through 4096-byte
 * buffers between byte-array streams. Each method takes its result array before closing any
 * stream. Streams are closed on the success path and again in finally, so an exception partway
 * through the copy still releases them. Every close failure is swallowed, while reading, writing
 * and gzip parsing errors propagate to the caller.
 */
package com.alrerix.uc.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            bis = new ByteArrayInputStream(data);
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            byte[] buf = new byte[4096];
            while (true) {
                int read = bis.read(buf);
                if (read != -1) {
                    gos.write(buf, 0, read);
                } else {
                    // finish() writes the remaining compressed data and the gzip trailer into bos;
                    // calling toByteArray before it would yield an incomplete stream.
                    gos.flush();
                    gos.finish();
                    byte[] bAry = bos.toByteArray();
                    try {
                        bis.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        gos.close();
                    } catch (Exception ignored) {
                    }
                    return bAry;
                }
            }
        } finally {
            // This block also runs after the return above, so a stream can be closed twice; the
            // empty catches absorb any failure from either close.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignored) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static byte[] decompress(byte[] bAry) throws IOException {
        ByteArrayOutputStream bos = null;
        GZIPInputStream gis = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(bAry);
            // The constructor reads the gzip header at once, so input that is not gzip fails here
            // with an IOException before any data is copied.
            gis = new GZIPInputStream(bis);
            byte[] buf = new byte[4096];
            bos = new ByteArrayOutputStream();
            while (true) {
                // Copies decompressed chunks until the stream reports its end; a corrupt or
                // truncated body throws from read instead.
                int read = gis.read(buf, 0, buf.length);
                if (read != -1) {
                    bos.write(buf, 0, read);
                } else {
                    bos.flush();
                    byte[] rst = bos.toByteArray();
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        gis.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        bis.close();
                    } catch (Exception ignored) {
                    }
                    return rst;
                }
            }
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (Exception ignored) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
