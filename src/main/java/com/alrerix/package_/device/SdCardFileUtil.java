/*
 * Writes and reads one UTF-8 text file at a relative path under the external storage root,
 * returning false or an empty string instead of throwing when input is empty, storage permission
 * is missing, storage is not mounted, or I/O fails.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alrerix.package_.network.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

public class SdCardFileUtil {
	
	/**
	 * @return boolean 是否保存成功
	 */
	public static boolean writeSdCardFile(Context context,String appName,String flag) {
		if (flag==null||TextUtils.isEmpty(appName)||TextUtils.isEmpty(flag)) {
			return false;
		}
		if (!PermissionHelper.isStoragePermissionGranted(context)) {
			return false;
		}
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			return false;
		}
		File file=Environment.getExternalStorageDirectory();
		File file2=new File(file, appName);
		if (!file2.exists()) {
			// Only parent directories are made here; FileOutputStream creates the file or replaces
			// its existing contents.
			file2.getParentFile().mkdirs();
		}
		boolean result=false;
		FileOutputStream fos=null;
		try {
			fos=new FileOutputStream(file2);
			fos.write(flag.getBytes("utf-8"));
			fos.flush();
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			StreamUtils.closeQuietly(fos);
		}
		return result;
	}
	
	/**
	 * @return 如果存在返回保存的flag，否则返回空字符串""
	 */
	public static String readSdCardFile(Context context,String appName) {
		if (context==null||TextUtils.isEmpty(appName)) {
			return "";
		}
		if (!PermissionHelper.isStoragePermissionGranted(context)) {
			return "";
		}
		//检测SD卡状态
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			return "";
		}
		File file=Environment.getExternalStorageDirectory();
		File file2=new File(file, appName);
		// A directory at that path also reads as empty.
		if (file2.exists()&&file2.isFile()) {
			FileInputStream fis=null;
			String result="";
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			try {
				fis=new FileInputStream(file2);
				byte[] buffer=new byte[512];
				int temp=0;
				while((temp=fis.read(buffer))>-1){
					bos.write(buffer, 0, temp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				StreamUtils.closeQuietly(fis);
			}
			// If reading fails part way, the bytes already copied are still decoded and returned.
			result=new String(bos.toByteArray(), Charset.forName("utf-8"));
			return result;
		}else {
			return "";
		}
	}

}
