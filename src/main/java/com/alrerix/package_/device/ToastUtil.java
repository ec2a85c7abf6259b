/*
 * Shows a short toast, ignoring a null context, empty text, and any call within 1000 ms of the
 * last shown toast; e.g. after one shown at time t, calls up to t+1000 are dropped and one at
 * t+1001 shows.
 */
package com.alrerix.package_.device;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
	
	public static long lastToastTime=0;
	
	public static void showToast(Context context,String text){
		if (context==null||TextUtils.isEmpty(text)) {
			return;
		}
		if (lastToastTime>0) {
			if (System.currentTimeMillis()-lastToastTime<=1000) {
				return;
			}else {
				lastToastTime=System.currentTimeMillis();
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		}else {
			lastToastTime=System.currentTimeMillis();
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

}
