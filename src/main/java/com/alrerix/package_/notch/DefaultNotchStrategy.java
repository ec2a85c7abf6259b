/*
 * Fallback strategy that reports zero cutout on every side, so the safe rectangle is just the
 * visible frame moved to the origin.
 */
package com.alrerix.package_.notch;

import android.app.Activity;

public class DefaultNotchStrategy extends NotchStrategy {

	public DefaultNotchStrategy(Activity activity) {
		super(activity);
	}

	@Override
	public int[] getCutoutInsets() {
		return new int[]{0, 0, 0, 0};
	}
}
