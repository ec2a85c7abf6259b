/*
 * Reads, writes and deletes small UTF-8 text files under the external storage root, and saves a
 * dialog's rendered view as a PNG under a folder named after the package there. Each text
 * operation first requires storage permission through PermissionUtil and mounted external storage;
 * without them, writes return false, reads return "" and deletes do nothing. Filenames are
 * relative paths joined to the storage root, so a value written under one name is read back with
 * the same name.
 */
package com.alrerix.uc.util2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.uc.api2.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardFileUtil {

    /**
     * 写到sdcard中
     */
    public static boolean writeToSdCard(Context ctx, String filename, String content) {
        // Empty content or an empty filename is rejected with false before storage is touched.
        if (content == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(content)) {
            return false;
        }

        boolean isSuccess = false;
        FileOutputStream fos = null;
        if (PermissionUtil.hasStoragePermission(ctx) && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File tokenFile = new File(sdCardDir, filename);

            // Parent folders are created for nested names such as "dir/flag" so the stream below
            // can open the file.
            if (!tokenFile.exists()) {
                tokenFile.getParentFile().mkdirs();
            }

            try {
                // Opening the stream truncates an existing file, so each write replaces the
                // previous content.
                fos = new FileOutputStream(tokenFile);

                fos.write(content.getBytes("utf-8"));
                fos.flush();
                // Success is set only after both write and flush complete without an exception.
                isSuccess = true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                IoUtils.closeQuietly(fos);
            }
        }

        return isSuccess;
    }

    /**
     * 从sdcard中的某个路径读取文件
     */
    public static String readFromSdCard(Context ctx, String filename) {
        // A null context or an empty name returns "" without checking permission.
        if (ctx == null || TextUtils.isEmpty(filename)) {
            return "";
        }

        String content = "";
        FileInputStream fis = null;
        if (PermissionUtil.hasStoragePermission(ctx) && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File tokenFile = new File(sdCardDir, filename);
            // A directory with the same name is ignored and yields "".
            if (tokenFile.exists() && tokenFile.isFile()) {
                try {
                    fis = new FileInputStream(tokenFile);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[512];
                    int len;
                    // Reads 512-byte chunks until read returns -1, so files of any length are read
                    // whole.
                    while ((len = fis.read(buf)) > -1) {
                        bos.write(buf, 0, len);
                    }
                    // If reading throws before this line, content keeps its "" value and no
                    // partial text is returned.
                    content = bos.toString("utf-8");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    IoUtils.closeQuietly(fis);
                }
            }
        }

        return content;
    }

    public static void deleteFromSdCard(Context ctx, String filename) {
        SdkLog.logError("clear token from sd card file called");
        if (PermissionUtil.hasStoragePermission(ctx) && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            // The path is built as root plus separator plus name; it is never empty, so the
            // isEmpty check always passes.
            String filePath = sdCardDir.getAbsolutePath() + File.separator + filename;
            if (!TextUtils.isEmpty(filePath)) {
                try {
                    File tokenFile = new File(filePath);
                    if (tokenFile.exists()) {
                        // The delete result is only logged; callers get no return value.
                        boolean result = tokenFile.delete();
                        SdkLog.logError("clear token file from sd card path = " + filePath + ", result :" + result);
                    }

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the text helpers, this checks only WRITE_EXTERNAL_STORAGE and not the mounted state.
     */
    public static void saveDialogScreenshot(final Activity activity, final Dialog dialog, String fileName,
            final Runnable finishRunnable) {
        if (activity == null || dialog == null) {
            return;
        }
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        Bitmap mBitmap = null;
        // 截取对话框画面
        View dialogView = dialog.getWindow().getDecorView();

        dialogView.setDrawingCacheEnabled(true);
        dialogView.buildDrawingCache();
        // The bitmap is copied at the view's measured size before the drawing cache is destroyed,
        // so the copy stays usable afterwards.
        mBitmap = Bitmap.createBitmap(dialogView.getDrawingCache(), 0, 0, dialogView.getMeasuredWidth(),
                dialogView.getMeasuredHeight());
        dialogView.setDrawingCacheEnabled(false);
        dialogView.destroyDrawingCache();

        if (mBitmap == null)
            return;

        File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + activity.getPackageName() + File.separator);

        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        // With no name given, the current millisecond count becomes the file name, with ".png"
        // appended below.
        if (TextUtils.isEmpty(fileName)) {// 默认使用当前时间作为存储文件名
            fileName = "" + System.currentTimeMillis();
        }

        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                activity.getPackageName() + File.separator + fileName + ".png";

        final File file = new File(dir);
        try {
            // A failed createNewFile is only logged; the FileOutputStream opened next creates the
            // file on its own.
            file.createNewFile();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        if (fOut != null) {
            try {
                fOut.flush();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The media scan broadcast and finishRunnable run only if close succeeds; an IOException
        // there skips both.
        try {
            if (fOut != null) {
                fOut.close();
            }
            // 通知媒体库扫描新图片
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            scanIntent.setData(uri);
            activity.sendBroadcast(scanIntent);
            if (finishRunnable != null) {
                finishRunnable.run();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
