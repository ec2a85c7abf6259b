/*
 * Keeps two encrypted markers on both app storage and external storage. The login flag is built
 * from the game id plus the ad id; the register-report flag is built from the game id, the ad id
 * and the stored user id. The save methods encrypt the text and write it to each store
 * independently, logging each result. The get methods read the app file first, fall back to the
 * external copy, mirror whichever was found into the other store, and return the decrypted
 * concatenation, or an empty value when neither store has it.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.text.TextUtils;

public class ActivateLoginFlagUtil {

    /**
     * 保存状态到sdCard，appFile
     */
    public static void saveLoginFlag(Context ctx) {
        SdkLog.logDebug("OkActivateLoginFlagUtil saveFlag() is called");

        String gameId = MetaDataUtil.getGameId(ctx);
        // Despite the variable name, the value comes from MetaDataUtil.getAdId.
        String androidId = MetaDataUtil.getAdId(ctx);

        // The parts are joined with no separator, so game "12" with id "ab" and game "1" with id
        // "2ab" both give "12ab".
        String cypherText = new AesCipher().encryptString(gameId + androidId);
        boolean saveToApp = FileUtils.writeText(ctx, StoragePaths.getGameAdIdFileName(ctx), cypherText);
        if (saveToApp) {
            SdkLog.logDebug("save activate login flag to app file successfully");
        } else {
            SdkLog.logDebug("save activate login flag to app file failed");
        }

        // The external write is attempted regardless of the app-file result.
        boolean saveToCard = SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getGameAdIdFilePath(ctx),
                cypherText);
        if (saveToCard) {
            SdkLog.logDebug("save activate login flag to sd card file successfully");
        } else {
            SdkLog.logDebug("save activate login flag to sd card file failed");
        }
    }

    /**
     * 从sdcard或者appfile中获取登录历史状态
     */
    public static String getLoginFlag(Context ctx) {
        SdkLog.logDebug("OkActivateLoginFlagUtil getFlag() is called");

        // App file first; the external file is read only when this comes back empty.
        String flag = FileUtils.readText(ctx, StoragePaths.getGameAdIdFileName(ctx));
        if (TextUtils.isEmpty(flag)) {
            SdkLog.logError("not get the activate login flag form the app file");

            flag = SdCardFileUtil.readFromSdCard(ctx, StoragePaths.getGameAdIdFilePath(ctx));
            if (TextUtils.isEmpty(flag)) {
                SdkLog.logError("not get the activate login flag from the sd card file");
            } else {
                SdkLog.logDebug("get the activate login flag from the sd card file");
                // Rebuilds the app-file copy from the external one.
                FileUtils.writeText(ctx, StoragePaths.getGameAdIdFileName(ctx), flag);
            }
        } else {
            SdkLog.logDebug("get the activate login flag from the app file");
            // Refreshes the external copy from the app file so both stores match.
            SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getGameAdIdFilePath(ctx), flag);
        }

        // Empty results skip decryption and are returned unchanged.
        if (!TextUtils.isEmpty(flag)) {
            flag = new AesCipher().decryptString(flag);
        }
        return flag;
    }

    public static void saveRegisterReportFlag(Context ctx) {
        SdkLog.logDebug("OkActivateLoginFlagUtil saveRegisterReportFlag() is called");

        // The user id comes from UserPrefs, so it is "" when no user id has been saved yet.
        String userId = UserPrefs.getUserId(ctx);
        String gameId = MetaDataUtil.getGameId(ctx);
        String androidId = MetaDataUtil.getAdId(ctx);

        // String.format renders each part with %s, so a null part would appear as the text "null",
        // and an empty user id simply drops out of the string.
        String text = String.format("%s%s%s", gameId, androidId, userId);
        String cypherText = new AesCipher().encryptString(text);
        boolean saveToApp = FileUtils.writeText(ctx, StoragePaths.getUserIdentityFileName(ctx), cypherText);
        if (saveToApp) {
            SdkLog.logDebug("save register report flag to app file successfully");
        } else {
            SdkLog.logDebug("save register report flag to app file failed");
        }

        // The external write is attempted regardless of the app-file result.
        boolean saveToCard = SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getUserIdentityFilePath(ctx),
                cypherText);
        if (saveToCard) {
            SdkLog.logDebug("save register report flag to sd card file successfully");
        } else {
            SdkLog.logDebug("save register report flag to sd card file failed");
        }
    }

    public static String getRegisterReportFlag(Context ctx) {
        SdkLog.logDebug("OkActivateLoginFlagUtil getRegisterReportFlag() is called");

        // Same read, fallback and mirror order as getLoginFlag, applied to the user identity
        // files.
        String flag = FileUtils.readText(ctx, StoragePaths.getUserIdentityFileName(ctx));
        if (TextUtils.isEmpty(flag)) {
            SdkLog.logError("not get the register report flag form the app file");

            flag = SdCardFileUtil.readFromSdCard(ctx, StoragePaths.getUserIdentityFilePath(ctx));
            if (TextUtils.isEmpty(flag)) {
                SdkLog.logError("not get the register report flag from the sd card file");
            } else {
                SdkLog.logDebug("get the register report flag from the sd card file");
                FileUtils.writeText(ctx, StoragePaths.getUserIdentityFileName(ctx), flag);
            }
        } else {
            SdkLog.logDebug("get the register report flag from the app file");
            SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getUserIdentityFilePath(ctx), flag);
        }

        // Only non-empty ciphertext is decrypted.
        if (!TextUtils.isEmpty(flag)) {
            flag = new AesCipher().decryptString(flag);
        }
        return flag;
    }
}
