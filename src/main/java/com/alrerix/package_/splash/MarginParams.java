/*
 * MarginLayoutParams with only a width-and-height constructor, used for the children of these
 * layouts.
 */
package com.alrerix.package_.splash;

import android.view.ViewGroup;

public class MarginParams extends ViewGroup.MarginLayoutParams {
    public MarginParams(int width, int height) {
        super(width, height);
    }
}
