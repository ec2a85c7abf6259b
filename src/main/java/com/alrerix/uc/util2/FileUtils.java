/*
 * Writes, reads and deletes UTF-8 text files in the app's private internal files directory.
 * Failures are swallowed: writeText reports them as false, readText returns an empty string, and
 * deleteFile only prints the stack trace.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.uc.api2.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 *
 * 文件工具类
 *
 */

public class FileUtils {

    /**
     * 将文本保存在指定文件中
     *
     * @param context  上下文
     * @param fileName 文件名
     * @param text     文本内容
     * @return true 成功；false 失败；
     */
    public static boolean writeText(Context context, String fileName, String text) {
        // Null or empty text or an empty file name writes nothing and returns false. Context is
        // not checked here, so a null context fails inside the try and also yields false.
        if (text == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(text)) {
            return false;
        }
        boolean success = false;
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE replaces any earlier content instead of appending. openFileOutput takes
            // a bare file name, not a path.
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(text.getBytes("utf-8"));
            fileOutputStream.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs whether or not the write succeeds, so the stream is closed even when write
            // throws. success is set only after flush returns.
            IoUtils.closeQuietly(fileOutputStream);
        }
        return success;
    }

    /**
     * 从指定文件中获取文本
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 从指定文件中获取的文本
     */
    public static String readText(Context context, String fileName) {
        // A null context, an empty name or a missing file all return "", so callers cannot tell an
        // absent file from an empty one.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String readedStr = "";
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            int readedLength = -1;
            byte[] buff = new byte[512];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which ends the loop, and each pass copies up to
            // 512 bytes.
            while ((readedLength = fileInputStream.read(buff)) > -1) {
                outputStream.write(buff, 0, readedLength);
            }
            // 读完后统一解码，避免多字节字符在分块处被截断
            readedStr = outputStream.toString("utf-8");
        } catch (Exception e) {
            readedStr = "";
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return readedStr;
    }

    /**
     * 删除文件
     *
     * @param context  上下文
     * @param fileName 文件名
     */
    public static void deleteFile(Context context, String fileName) {
        // Context must be non-null, because getFilesDir is called before the try block.
        SdkLog.logError("clear token from app file called");

        String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                // delete returns false instead of throwing when the file cannot be removed, and
                // that result is only logged.
                boolean isDelete = file.delete();
                SdkLog.logError("clear token from app file path = " + path + ", result :" + isDelete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
