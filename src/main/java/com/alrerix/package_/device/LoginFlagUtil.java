/*
 * Keeps two encrypted flags, one from the game id plus ad id and one that also appends the user
 * id, each stored twice: in an app file through FileStorage and in an external-storage file
 * through SdCardFileUtil. Writes go to both copies and log the outcome of each. Reads prefer the
 * app copy, fall back to the external one, copy whichever was found to the other location, and
 * decrypt a non-empty result.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.text.TextUtils;

public class LoginFlagUtil {

	public static void saveFlag(Context context) {
		Logger.logDebug("OkActivateLoginFlagUtil saveFlag() is called");
		// The plain flag is the two ids joined with no separator, e.g. game id "12" and ad id "3"
		// give "123", the same as "1" and "23".
		String flag = new AesCipher().encryptString(ChannelInfo.getGameId(context) + ChannelInfo.getAdId(context));
		boolean result = FileStorage.writeFile(context, StoragePaths.sdkFileKey(context), flag);
		if (result) {
			Logger.logDebug("save activate login flag to app file successfully");
		} else {
			Logger.logDebug("save activate login flag to app file failed");
		}
		// The external write is tried even when the app write failed; it returns false without
		// storage permission or mounted storage.
		result = SdCardFileUtil.writeSdCardFile(context, StoragePaths.sdkFilePath(context), flag);
		if (result) {
			Logger.logDebug("save activate login flag to sd card file successfully");
		} else {
			Logger.logDebug("save activate login flag to sd card file failed");
		}
	}

	public static String getFlag(Context context) {
		Logger.logDebug("OkActivateLoginFlagUtil getFlag() is called");
		String flag = FileStorage.readFile(context, StoragePaths.sdkFileKey(context));
		// isEmpty is true for null as well as a zero-length string, so a missing app copy falls
		// through to the external one.
		if (TextUtils.isEmpty(flag)) {
			Logger.logError("not get the activate login flag form the app file");
			flag = SdCardFileUtil.readSdCardFile(context, StoragePaths.sdkFilePath(context));
			if (TextUtils.isEmpty(flag)) {
				Logger.logError("not get the activate login flag from the sd card file");
			} else {
				Logger.logDebug("get the activate login flag from the sd card file");
				FileStorage.writeFile(context, StoragePaths.sdkFileKey(context), flag);
			}
		} else {
			Logger.logDebug("get the activate login flag from the app file");
			// Copying the app value outward restores a removed external copy; when storage is
			// unavailable this quietly does nothing.
			SdCardFileUtil.writeSdCardFile(context, StoragePaths.sdkFilePath(context), flag);
		}
		if (!TextUtils.isEmpty(flag)) {
			AesCipher aesCipher = new AesCipher();
			flag = aesCipher.decryptString(flag);
		}
		// With neither copy present this returns the empty or null value read, undecrypted.
		return flag;
	}

	public static void saveRegisterReportFlag(Context context) {
		Logger.logDebug("OkActivateLoginFlagUtil saveRegisterReportFlag() is called");
		String userId = PrefsHelper.getUserId(context);
		// If no user id was saved PrefsHelper returns an empty string, so this plain text then
		// equals the login flag's.
		String flag = String.format("%s%s%s", ChannelInfo.getGameId(context), ChannelInfo.getAdId(context), userId);
		AesCipher aesCipher = new AesCipher();
		flag = aesCipher.encryptString(flag);
		boolean result = FileStorage.writeFile(context, StoragePaths.combinedFileKey(context), flag);
		if (result) {
			Logger.logDebug("save register report flag to app file successfully");
		} else {
			Logger.logDebug("save register report flag to app file failed");
		}
		result = SdCardFileUtil.writeSdCardFile(context, StoragePaths.combinedFilePath(context), flag);
		if (result) {
			Logger.logDebug("save register report flag to sd card file successfully");
		} else {
			Logger.logDebug("save register report flag to sd card file failed");
		}
	}

	/**
	 * Same restore-then-resync order as getFlag, on the combined file pair.
	 */
	public static String getRegisterReportFlag(Context context) {
		Logger.logDebug("OkActivateLoginFlagUtil getRegisterReportFlag() is called");
		String flag = FileStorage.readFile(context, StoragePaths.combinedFileKey(context));
		if (TextUtils.isEmpty(flag)) {
			Logger.logError("not get the register report flag form the app file");
			flag = SdCardFileUtil.readSdCardFile(context, StoragePaths.combinedFilePath(context));
			if (TextUtils.isEmpty(flag)) {
				Logger.logError("not get the register report flag from the sd card file");
			} else {
				Logger.logDebug("get the register report flag from the sd card file");
				FileStorage.writeFile(context, StoragePaths.combinedFileKey(context), flag);
			}
		} else {
			Logger.logDebug("get the register report flag from the app file");
			SdCardFileUtil.writeSdCardFile(context, StoragePaths.combinedFilePath(context), flag);
		}
		if (!TextUtils.isEmpty(flag)) {
			AesCipher aesCipher = new AesCipher();
			flag = aesCipher.decryptString(flag);
		}
		return flag;
	}

}
