/*
 * Wraps onClick so that subclasses handle taps in onNoDoubleClick, dropping any tap that comes
 * under a second after the last accepted one. Each listener instance keeps its own time.
 */
package com.evvifen.student.utils;

import android.view.View;

/**
 * Click listener that ignores a tap coming less than a second after the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first tap always passes.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Measured from the last accepted tap: taps at t, t+600 and t+1100 ms call onNoDoubleClick
        // at t and t+1100 only. A gap of exactly 1000 ms passes.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
