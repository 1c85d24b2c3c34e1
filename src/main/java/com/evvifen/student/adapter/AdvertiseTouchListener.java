/*
 * Turns the banner holder's pull-to-refresh off and on around touches on the banner.
 */
package com.evvifen.student.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the older featured banner: pull-to-refresh is off while a finger is down on it and on
 * again when it is lifted or the gesture is cancelled. The touch goes on to the pager.
 */
class AdvertiseTouchListener implements View.OnTouchListener {
    private final FeaturedAdvertiseViewHolder holder;

    AdvertiseTouchListener(FeaturedAdvertiseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction keeps the pointer index bits, so events from a second finger match no case and
        // change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.setSwipRefreshView(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holder.setSwipRefreshView(true);
                break;
        }
        // Returning false leaves the event unconsumed, so the pager still receives it and scrolls.
        return false;
    }
}
