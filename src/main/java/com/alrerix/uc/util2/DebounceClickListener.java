/*
 * Runs the wrapped action on a click only when more than intervalMillis has passed since the last
 * accepted click. Rejected clicks are logged and dropped.
 */
package com.alrerix.uc.util2;

import android.util.Log;
import android.view.View;

/**
 * 点击防抖监听器
 */
public class DebounceClickListener implements View.OnClickListener {

    private final Runnable action;

    private final long intervalMillis;

    /**
     * The field starts at construction time, so a click within intervalMillis after the listener
     * is created is also dropped. The else branch runs only if this field is zero or less.
     */
    long lastClickTime = System.currentTimeMillis();

    public DebounceClickListener(Runnable action, long intervalMillis) {
        this.action = action;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        if (lastClickTime > 0) {
            long nowTime = System.currentTimeMillis();
            long betweenTime = nowTime - lastClickTime;

            // The comparison is strict: with intervalMillis 500, a click exactly 500 ms after the
            // last accepted one is rejected.
            if (betweenTime > intervalMillis) {
                lastClickTime = System.currentTimeMillis();
                action.run();
            } else {
                Log.i("dev-test", "onClick: 点击时间间隔太短，请稍后点击");
            }
        } else {
            lastClickTime = System.currentTimeMillis();
            action.run();
        }
    }
}
