/*
 * Base for per-device cutout handling. createStrategy picks a subclass from the RomChecker tests,
 * each subclass supplies getCutoutInsets, and getSafeRect combines those insets with the decor
 * view's visible display frame. The subclasses share the helpers for manifest meta-data, the
 * fullscreen flag and dp conversion, and every query goes through the activity given at
 * construction.
 */
package com.alrerix.package_.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alrerix.uc.notch.RomChecker;

public abstract class NotchStrategy {

	public Activity activity;

	/**
	 * 刘海的工厂方法
	 */
	public static NotchStrategy createStrategy(Activity activity) {
		// The checks run in this order and the first match wins; anything unmatched gets the
		// all-zero default.
		if (RomChecker.isHuawei()) {
			return new HuaweiNotchStrategy(activity);
		} else if (RomChecker.isOppo()) {
			return new OppoNotchStrategy(activity);
		} else if (RomChecker.isVivo()) {
			return new VivoNotchStrategy(activity);
		} else if (RomChecker.isXiaomi()) {
			return new XiaomiNotchStrategy(activity);
		} else {
			return new DefaultNotchStrategy(activity);
		}
	}

	public NotchStrategy(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the top-left corner of the visible display frame as {left, top}.
	 */
	public int[] getVisibleOrigin() {
		int[] size = new int[2];
		Rect outRect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(outRect);
		size[0] = outRect.left;
		size[1] = outRect.top ;
		return size;
	}

	public boolean isStatusBarShown() {
		View decorView = activity.getWindow().getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		// Only SYSTEM_UI_FLAG_FULLSCREEN is tested; when it is absent, the bar counts as shown
		// whatever the other flags are.
		boolean fullscreenStableLayout = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
		return !fullscreenStableLayout;
	}

	public Rect getSafeRect() {
		Rect safeRect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(safeRect);
		int[] insets = getCutoutInsets();
		int left = insets[0];
		int top = insets[1];
		int right = insets[2];
		int bottom = insets[3];
		// The frame is shifted to the origin and resized: slot 1 is added to the width and slot 0
		// subtracted from it, and slot 3 is added to the height and slot 2 subtracted from it.
		// Example: a frame of 0..1080 by 63..2340 with insets {0, 0, 89, 0} gives right 1080 and
		// bottom 2188.
		safeRect.right = safeRect.right - safeRect.left + top - left;
		safeRect.bottom = safeRect.bottom - safeRect.top + bottom - right;
		safeRect.left = 0;
		safeRect.top = 0;
		return safeRect;
	}

	/**
	 * 获取安全矩形区域的插入
	 *
	 * @return 矩形区域的一些插入
	 */
	public abstract int[] getCutoutInsets();

	/**
	 * Uses the system display density and adds 0.5 before truncating: 27 dp at density 3.0 gives
	 * 81.5, which becomes 81.
	 */
	public int dpToPx(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returns the application-level meta-data value, or defValue for a null context, an empty key,
	 * a missing bundle or key, or any exception. The cast is unchecked, so the default must have
	 * the type stored under the key.
	 */
	public <T> T getMetaData(Context context, String key, T defValue) {
		if (context == null || TextUtils.isEmpty(key)) {
			return defValue;
		}
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return defValue;
			}
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null) {
				return defValue;
			}
			Bundle bundle = ai.metaData;
			if (bundle == null) {
				return defValue;
			}
			if (bundle != null && bundle.containsKey(key)) {
				return (T) bundle.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
