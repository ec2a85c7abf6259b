/*
 * Stores one encrypted direct-login value, passed in as sn, in both an app file and an external
 * storage file that share one relative name. Reading prefers the app file, falls back to the
 * external copy, and mirrors whichever copy was found into the other store before decrypting it.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.text.TextUtils;

public class DirectLoginUserUtil {

    /**
     * 保存状态到sdCard，appFile
     */
    public static void saveDirectLoginUser(Context context, String sn) {

        // The same relative name from StoragePaths.getDirectLoginFileName is used for both stores.
        String cypherText = new AesCipher().encryptString(sn);
        boolean saveToApp = FileUtils.writeText(context, StoragePaths.getDirectLoginFileName(), cypherText);
        if (saveToApp) {
            SdkLog.logDebug("save direct login user to app file successfully");
        } else {
            SdkLog.logDebug("save direct login user to app file failed");
        }

        // Written even if the app-file write failed; both results are only logged.
        boolean saveToCard = SdCardFileUtil.writeToSdCard(context, StoragePaths.getDirectLoginFileName(),
                cypherText);
        if (saveToCard) {
            SdkLog.logDebug("save direct login user to sd card file successfully");
        } else {
            SdkLog.logDebug("save direct login user to sd card file failed");
        }
    }

    /**
     * 从sdcard或者appfile中获取直接登录的用户
     */
    public static String getDirectLoginUser(Context context) {
        String flag = FileUtils.readText(context, StoragePaths.getDirectLoginFileName());
        if (TextUtils.isEmpty(flag)) {
            // Consulted only when the app-file copy is empty.
            flag = SdCardFileUtil.readFromSdCard(context, StoragePaths.getDirectLoginFileName());
            if (TextUtils.isEmpty(flag)) {
                SdkLog.logError("not get the direct login user from the sd card file");
            } else {
                SdkLog.logDebug("get the direct login user from the sd card file");
                // Restores the app-file copy from the external one.
                FileUtils.writeText(context, StoragePaths.getDirectLoginFileName(), flag);
            }
        } else {
            SdkLog.logDebug("get the direct login user from the app file");
            // Refreshes the external copy from the app file.
            SdCardFileUtil.writeToSdCard(context, StoragePaths.getDirectLoginFileName(), flag);
        }

        // Only non-empty ciphertext is decrypted; otherwise the empty value is returned.
        if (!TextUtils.isEmpty(flag)) {
            flag = new AesCipher().decryptString(flag);
        }
        return flag;
    }
}
