/*
 * Computes cutout insets for devices where the reflective FtFeature.isFeatureSupport check
 * succeeds. It pads either landscape rotation by a dp amount converted to pixels and leaves the
 * upright and 180-degree rotations at zero, while isStatusBarShown treats the bar as shown
 * whenever such a device is upright.
 */
package com.alrerix.package_.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class VivoNotchStrategy extends NotchStrategy {

	public VivoNotchStrategy(Activity activity) {
		super(activity);
	}

	/**
	 * Reflectively calls the static isFeatureSupport with 0x20; a missing class or method, or any
	 * other exception, is logged and gives false, and the return in finally discards even an
	 * Error.
	 */
	public boolean hasNotchFeature(){
		boolean ret = false;
		try {
			ClassLoader cl = activity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.util.FtFeature");
			Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
			ret = (boolean) get.invoke(HwNotchSizeUtil, 0x20);
		} catch (ClassNotFoundException e) {
			Log.e("test", "FtFeature ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "isFeatureSupport NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "isFeatureSupport Exception");
		} finally {
			return ret;
		}
	}

	/**
	 * When upright with the feature present, the bar always counts as shown; otherwise the
	 * fullscreen flag decides.
	 */
	@Override
	public boolean isStatusBarShown() {
		int rotation = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay()
				.getRotation();
		if (hasNotchFeature() && rotation == Surface.ROTATION_0) {
			return true;
		} else {
			return super.isStatusBarShown();
		}
	}

	/**
	 * 横屏时刘海一侧的额外内边距（dp）
	 */
	static final float EXTRA_PADDING = 27f;

	@Override
	public int[] getCutoutInsets() {
		int[] insets = new int[]{0, 0, 0, 0};
		if (hasNotchFeature()) {
			Display display = ((WindowManager) activity .getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay();
			int rotation = display.getRotation();
			// Converted with the system density on every call, so 27 dp at density 2.75 gives 74.
			// Slot 0 at 90 degrees and the negated slot 1 at 270 both shrink the safe width by
			// that amount.
			int extraPadding = dpToPx(EXTRA_PADDING);
			switch (rotation) {
				case Surface.ROTATION_90:
					insets[0] = extraPadding;
					break;
				case Surface.ROTATION_270:
					insets[1] = -extraPadding;
					break;
			}
		}
		return insets;
	}
}
