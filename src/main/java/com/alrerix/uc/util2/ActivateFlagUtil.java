/*
 * Decides whether the device has been activated and, if not, sends one activation request, then
 * records the outcome on local storage. activate runs activateDevice at once when the session
 * already holds init data; otherwise it parks the call in the session's click listener, so
 * activation runs only when that listener fires. The activation check compares the decrypted
 * stored flag with the current ad id. Flags and activation times are written encrypted to both an
 * app file and an external storage file. Each getter reads the app file first, falls back to the
 * external copy, and mirrors whichever copy it found into the other store, so losing one copy does
 * not lose the value.
 */
package com.alrerix.uc.util2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.activate.ActivateRequest;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.init.InitInfo;

public class ActivateFlagUtil {

    // 激活上报判断方式：写入文件，本地判断

    // 本地保存的激活标志与广告id一致即视为已激活
    private static boolean isActivated(Context ctx) {
        // getActivateFlag yields the decrypted ad id saved by saveActivateFlag, or an empty value
        // when neither store holds a flag.
        String flag = ActivateFlagUtil.getActivateFlag(ctx);
        String adId = MetaDataUtil.getAdId(ctx);
        // A null or blank ad id never counts as activated, so such a device requests activation on
        // every call. Example: stored flag "abc" with ad id "abc" is activated; if the ad id later
        // reads "xyz", the check fails and a new request is sent.
        return adId != null && !"".equals(adId.trim()) && adId.equals(flag);
    }

    public static void activate(final Context ctx) {
        final InitInfo initInfo = SdkSession.getInstance().getInitReturnData();
        // With no init data yet, activation is deferred to the session's click listener instead of
        // being sent now.
        if (initInfo == null) {
            // 初始化数据未返回时，延后激活
            SdkSession.getInstance().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivateFlagUtil.activateDevice(ctx);
                }
            });
            return;
        }
        ActivateFlagUtil.activateDevice(ctx);
    }

    private static void activateDevice(final Context ctx) {
        // The listener is cleared before anything else, so a deferred click cannot start this
        // activation a second time.
        SdkSession.getInstance().setOnClickListener(null); // 清除点击监听器

        SdkLog.logDebug("ActivateFlagHelper activate() is called");
        if (isActivated(ctx)) {
            SdkLog.logDebug("The device was already activated");
        } else {
            SdkLog.logDebug("The device is not activated");
            ActivateRequest request = new ActivateRequest(ctx);
            // Flag and time are stored only in onPositive, so after a failed request nothing is
            // saved and the next activate call sends the request again.
            ApiClient.sendRequest(request, new ICallback<String>() {

                @Override
                public void onPositive(String responseData) {
                    SdkLog.logDebug("Activate successfully");
                    // The flag is written before the time; isActivated depends only on the flag.
                    ActivateFlagUtil.saveActivateFlag(ctx);
                    ActivateFlagUtil.saveActivateTime(ctx);
                }

                @Override
                public void onNegative(Bundle errorData) {
                    SdkLog.logDebug("Activate failed:" + errorData.toString());
                }

            }, false);
        }
    }

    public static void saveActivateFlag(Context ctx) {
        SdkLog.logDebug("OkActivateFlagUtil saveFlag() is called");

        // The stored flag is the encrypted ad id, which is why isActivated can compare the
        // decrypted flag directly with MetaDataUtil.getAdId.
        String cypherText = new AesCipher().encryptString(MetaDataUtil.getAdId(ctx));
        boolean saveToApp = FileUtils.writeText(ctx, StoragePaths.getActivateFlagFileName(ctx), cypherText);
        if (saveToApp) {
            SdkLog.logDebug("save activate flag to app file successfully");
        } else {
            SdkLog.logDebug("save activate flag to app file failed");
        }

        // The external copy is attempted even if the app-file write failed; the two results are
        // only logged and never returned.
        boolean saveToCard = SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getActivateFlagFilePath(ctx),
                cypherText);
        if (saveToCard) {
            SdkLog.logDebug("save activate flag to sd card file successfully");
        } else {
            SdkLog.logDebug("save activate flag to sd card file failed");
        }
    }

    public static String getActivateFlag(Context ctx) {
        SdkLog.logDebug("OkActivateFlagUtil getFlag() is called");

        // The app file is preferred; the external file is consulted only when the app copy is
        // empty or missing.
        String flag = FileUtils.readText(ctx, StoragePaths.getActivateFlagFileName(ctx));
        if (TextUtils.isEmpty(flag)) {
            SdkLog.logError("not get the activate flag form the app file");

            flag = SdCardFileUtil.readFromSdCard(ctx, StoragePaths.getActivateFlagFilePath(ctx));
            if (TextUtils.isEmpty(flag)) {
                SdkLog.logError("not get the activate flag from the sd card file");
            } else {
                SdkLog.logDebug("get the activate flag from the sd card file");
                // Restores the app-file copy from external storage, so a cleared app file is
                // rebuilt on the next read.
                FileUtils.writeText(ctx, StoragePaths.getActivateFlagFileName(ctx), flag);
            }
        } else {
            SdkLog.logDebug("get the activate flag from the app file");
            // Rewrites the external copy from the app file, keeping both stores holding the same
            // ciphertext.
            SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getActivateFlagFilePath(ctx), flag);
        }

        if (!TextUtils.isEmpty(flag)) {
            // Decryption runs only on non-empty ciphertext; an empty result is returned as is.
            flag = new AesCipher().decryptString(flag);
        }
        return flag;
    }

    public static void saveActivateTime(Context ctx) {
        SdkLog.logDebug("OkActivateFlagUtil saveActivateTime is called");
        // The time is stored as the millisecond count in decimal text, and getActivateTime returns
        // that same text after decryption.
        String activateTime = String.valueOf(System.currentTimeMillis());
        String cypherText = new AesCipher().encryptString(activateTime);
        boolean saveToApp = FileUtils.writeText(ctx, StoragePaths.getActivateTimeFileName(ctx), cypherText);
        if (saveToApp) {
            SdkLog.logDebug("save activate time to app file successfully");
        } else {
            SdkLog.logDebug("save activate time to app file failed");
        }

        boolean saveToCard = SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getActivateTimeFilePath(ctx),
                cypherText);
        if (saveToCard) {
            SdkLog.logDebug("save activate time to sd card file successfully");
        } else {
            SdkLog.logDebug("save activate time to sd card file failed");
        }
    }

    /**
     * Uses the same app-file-first, external-fallback and mirror steps as getActivateFlag, but on
     * the activation time files.
     */
    public static String getActivateTime(Context ctx) {
        SdkLog.logDebug("OkActivateFlagUtil getActivateTime() is called");

        String flag = FileUtils.readText(ctx, StoragePaths.getActivateTimeFileName(ctx));
        if (TextUtils.isEmpty(flag)) {
            SdkLog.logError("not get the activate time form the app file");

            flag = SdCardFileUtil.readFromSdCard(ctx, StoragePaths.getActivateTimeFilePath(ctx));
            if (TextUtils.isEmpty(flag)) {
                SdkLog.logError("not get the activate time from the sd card file");
            } else {
                SdkLog.logDebug("get the activate time from the sd card file");
                FileUtils.writeText(ctx, StoragePaths.getActivateTimeFileName(ctx), flag);
            }
        } else {
            SdkLog.logDebug("get the activate time from the app file");
            SdCardFileUtil.writeToSdCard(ctx, StoragePaths.getActivateTimeFilePath(ctx), flag);
        }

        if (!TextUtils.isEmpty(flag)) {
            flag = new AesCipher().decryptString(flag);
        }

        return flag;
    }

}
