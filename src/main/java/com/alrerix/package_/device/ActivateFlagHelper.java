/*
 * Activates the device once through an API request and records the result as an encrypted copy of
 * the identifier from ChannelInfo.getAdId, plus an encrypted millisecond timestamp, each written
 * to both an app file and an SD card file. activate defers the work until SessionManager holds
 * plugin info, by parking a click listener there that setPluginInfo fires. activate2 clears that
 * listener, then sends the request only when isActivated fails. isActivated reads the stored flag
 * through getActivateFlag, which prefers the app file, falls back to the SD card, copies what it
 * found to the other store and decrypts it.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.activate.ActivateRequest;
import com.alrerix.package_.network.ApiRequester;

/**
 * 激活工具类，用于保存/获取激活标志，管理激活 API 调用
 * 有两个存储渠道：SD卡和APP文件，保存时两个都存，获取时优先读取APP文件
 */
public class ActivateFlagHelper {

    /**
     * 直接执行激活流程
     *
     * @param context 上下文
     */
    public static void activateNow(Context context) {
        // Skips the plugin-info check in activate, so the request may go out before SessionManager
        // holds plugin info.
        activate2(context);
    }

    /**
     * 执行激活流程
     * - 插件信息已就绪则直接激活
     * - 未就绪则注册监听，待插件信息设置后再激活
     *
     * @param context 上下文
     */
    public static void activate(Context context) {
        if (SessionManager.getInstance().getPluginInfo() == null) {
            // setPluginInfo invokes this listener with a null view once info arrives; only one
            // listener is kept, so a second call to activate before then just replaces the first.
            SessionManager.getInstance().setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateNow(context);
                }
            });
            return;
        }
        activate2(context);
    }

    /**
     * 执行实际激活 API 调用
     * - 已激活则跳过
     * - 未激活则调用激活接口，成功后保存激活状态和时间
     *
     * @param context 上下文
     */
    public static void activate2(Context context) {
        // 清除监听器
        SessionManager.getInstance().setClickListener(null);

        Logger.logDebug("ActivateFlagHelper activate() is called");
        // The listener is cleared before this check, so a later setPluginInfo cannot start the
        // flow again; an already activated device sends no request at all.
        if (isActivated(context)) {
            Logger.logDebug("The device was already activated");
        } else {
            Logger.logDebug("The device is not activated");
            // 调用激活 API
            ApiRequester.request(new ActivateRequest(context), new ICallback<String>() {
                @Override
                public void onPositive(String response) {
                    Logger.logDebug("Activate successfully");
                    // Flag and time are written only on a positive response; a negative one just
                    // logs the bundle, so the next activate2 call sends the request again.
                    saveActivateFlag(context);
                    saveActivateTime(context);
                }

                @Override
                public void onNegative(Bundle bundle) {
                    Logger.logDebug("Activate failed:" + bundle.toString());
                }
            }, false);
        }
    }

    /**
     * 判断设备是否已激活
     * 逻辑：从存储中读取保存的激活标志，与当前设备标识比对
     *
     * @param context 上下文
     * @return true 已激活（标志匹配），false 未激活（标志缺失或不匹配）
     */
    public static boolean isActivated(Context context) {
        String activateFlag = getActivateFlag(context); // 从存储中读取激活标志
        String receivedActivateFlag = ChannelInfo.getAdId(context);  // 获取当前设备标识
        // An empty or whitespace-only identifier always means not activated, even if the stored
        // flag is also empty; otherwise the decrypted stored flag must equal the identifier
        // exactly, so a missing (null) flag or a changed identifier gives false.
        return !(TextUtils.isEmpty(receivedActivateFlag) || "".equals(receivedActivateFlag.trim()
                .toString())) && receivedActivateFlag.equals(activateFlag);
    }

    /**
     * 双渠道保存激活标志（SD卡 + 应用私有文件，两个都存）
     * 存储前先加密
     */
    public static void saveActivateFlag(Context context) {
        Logger.logDebug("OkActivateFlagUtil saveFlag() is called");
        // 当前设备标识
        String copy = ChannelInfo.getAdId(context);

        // The stored value is the encrypted identifier, the form getActivateFlag later decrypts;
        // each store's write result is only logged, so one failing store does not stop the other.
        AesCipher cipher = new AesCipher();
        // 加密后存储
        String encryptValue = cipher.encryptString(copy);

        // 先存应用文件
        boolean isSuccess4App = FileStorage.writeFile(context, StoragePaths.activateFlagFileKey(context), encryptValue);
        if (isSuccess4App) {
            Logger.logDebug("save activate flag to app file successfully");
        } else {
            Logger.logDebug("save activate flag to app file failed");
        }

        // 存 SD 卡
        boolean isSucess4Sd = SdCardFileUtil.writeSdCardFile(context, StoragePaths.activateFlagFilePath(context), encryptValue);
        if (isSucess4Sd) {
            Logger.logDebug("save activate flag to sd card file successfully");

        } else {
            Logger.logDebug("save activate flag to sd card file failed");
        }
    }

    /**
     * 双渠道读取激活标志
     * 读取顺序：优先 APP 文件 → 失败再读 SD 卡
     * 读取后反向同步到另一渠道
     *
     * @return 解密后的激活标志，都未读到时原样返回读取结果
     */
    public static String getActivateFlag(Context context) {
        Logger.logDebug("OkActivateFlagUtil getFlag() is called");

        // 优先从应用文件读取
        String flag = FileStorage.readFile(context, StoragePaths.activateFlagFileKey(context));
        // A null or empty app-file value counts as missing and triggers the SD card fallback.
        if (TextUtils.isEmpty(flag)) {
            Logger.logError("not get the activate flag form the app file");
            // APP 文件读取失败，回退读取 SD 卡
            flag = SdCardFileUtil.readSdCardFile(context, StoragePaths.activateFlagFilePath(context));
            if (TextUtils.isEmpty(flag)) {
                Logger.logError("not get the activate flag from the sd card file");
            } else {
                // The still-encrypted value is copied back, so both stores end up holding the same
                // ciphertext.
                Logger.logDebug("get the activate flag from the sd card file");
                // SD卡读取成功，同步写回应用文件
                FileStorage.writeFile(context, StoragePaths.activateFlagFileKey(context), flag);
            }
        } else {
            // Every successful app-file read rewrites the SD card file with the same ciphertext,
            // restoring a missing or differing SD copy.
            Logger.logDebug("get the activate flag from the app file");
            // 应用文件读取成功，同步写回 SD 卡
            SdCardFileUtil.writeSdCardFile(context, StoragePaths.activateFlagFilePath(context), flag);
        }

        // 读取到加密内容后解密返回
        if (!TextUtils.isEmpty(flag)) {
            // Only a non-empty value is decrypted; when neither store has data the raw null or
            // empty result is returned, which isActivated then treats as not matching.
            AesCipher cipher = new AesCipher();
            flag = cipher.decryptString(flag);
        }

        return flag;
    }


    /**
     * 双渠道保存激活时间（SD卡 + 应用私有文件，两个都存）
     * 时间戳毫秒数，加密后存储
     */
    public static void saveActivateTime(Context context) {
        Logger.logDebug("OkActivateFlagUtil saveActivateTime is called");

        // Decimal text of System.currentTimeMillis, encrypted with the same cipher as the flag and
        // written to both stores under separate time keys; write failures are only logged.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        AesCipher cipher = new AesCipher();
        timeStamp = cipher.encryptString(timeStamp);

        // 先存应用文件
        boolean isSuccess4App = FileStorage.writeFile(context, StoragePaths.activateTimeFileKey(context), timeStamp);
        if (isSuccess4App) {
            Logger.logDebug("save activate time to app file successfully");
        } else {
            Logger.logDebug("save activate time to app file failed");
        }

        // 再存 SD 卡
        boolean isSucess4Sd = SdCardFileUtil.writeSdCardFile(context, StoragePaths.activateTimeFilePath(context), timeStamp);
        if (isSucess4Sd) {
            Logger.logDebug("save activate time to sd card file successfully");
        } else {
            Logger.logDebug("save activate time to sd card file failed");
        }
    }
}
