/*
 * Reads and writes whole UTF-8 text files by name in the app's private file area. A write reports
 * its outcome as a boolean, and any read failure gives an empty string.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.package_.network.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileStorage {
    public static boolean writeFile(Context context, String fileName, String content) {
        FileOutputStream fos = null;
        boolean writeSuccess = false;

        // Null or empty content, or an empty name, returns false without creating a file.
        if (content != null) {
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            try {
                // Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced rather than
                // appended to. The stream is closed in finally whether or not the write succeeded.
                fos = context.openFileOutput(fileName, 0);
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                writeSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                writeSuccess = false;
            } finally {
                StreamUtils.closeQuietly(fos);
            }
        }

        return writeSuccess;
    }

    /**
     * A null context, empty name, missing file or read error all return "", so callers cannot tell
     * an absent file from an empty one.
     */
    public static String readFile(Context context, String fileName) {
        FileInputStream fis = null;
        String content = "";

        if (context != null) {
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }

            try {
                fis = context.openFileInput(fileName);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int length = -1;

                // Reads in 512-byte chunks until read returns -1 and collects all bytes before
                // decoding, so a multi-byte UTF-8 character split across chunks still decodes
                // correctly.
                while ((length = fis.read(buffer)) > -1) {
                    bos.write(buffer, 0, length);
                }
                content = bos.toString("utf-8");
            } catch (Exception e) {
                // 读取失败时不返回部分内容
                content = "";
            } finally {
                StreamUtils.closeQuietly(fis);
            }
        }
        return content;
    }
}
