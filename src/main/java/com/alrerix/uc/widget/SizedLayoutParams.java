/*
 * Margin layout params built from a fixed width and height.
 */
package com.alrerix.uc.widget;

import android.view.ViewGroup;

public class SizedLayoutParams extends ViewGroup.MarginLayoutParams {

    public SizedLayoutParams(int width, int height) {
        super(width, height);
    }
}
