/*
 * Timer task that advances the banner holder's shared position and its pager on each tick.
 */
package com.evvifen.student.adapter;

import java.util.TimerTask;

/**
 * Auto-scroll task of the older featured banner: each run moves the pager to the next advert,
 * back to the first after the last. The timer thread hands the move to the pager's UI thread.
 */
class AdvertiseScrollTask extends TimerTask {
    private final FeaturedAdvertiseViewHolder holder;

    AdvertiseScrollTask(FeaturedAdvertiseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Posting moves the page change onto the pager's UI thread, since the timer thread must
        // not touch views.
        holder.mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread when the post runs, so an empty or missing advert list
                // skips the move.
                if (holder.mAdvertiseIVList == null || holder.mAdvertiseIVList.isEmpty()) {
                    return;
                }
                holder.mCurrentAdvertPosition++;
                // Wraps at the end, e.g. with 3 adverts position 2 becomes 3, which is not below
                // 3, so it goes back to 0.
                if (holder.mCurrentAdvertPosition >= holder.mAdvertiseIVList.size()) {
                    holder.mCurrentAdvertPosition = 0;
                }
                holder.mViewPager.setCurrentItem(holder.mCurrentAdvertPosition);
            }
        });
    }
}
