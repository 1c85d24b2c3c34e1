/*
 * Adds nothing to Scroller: only the interpolator handed to the constructor differs, so durations
 * and positions follow Scroller's own rules.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller the older featured banner puts into its ViewPager, so the automatic page changes run
 * with the interpolator it gives.
 */
public class AutoScroller extends Scroller {

    public AutoScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
