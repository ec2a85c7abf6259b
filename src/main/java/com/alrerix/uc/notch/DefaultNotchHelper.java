/*
 * Fallback helper that reports no notch, so getVisibleRect returns the plain visible frame size.
 */
package com.alrerix.uc.notch;

import android.app.Activity;

public class DefaultNotchHelper extends CutoutHelper {
    public DefaultNotchHelper(Activity act) {
        super(act);
    }

    @Override
    public int[] getNotchEdges() {
        return new int[]{ 0, 0, 0, 0 };
    }
}
