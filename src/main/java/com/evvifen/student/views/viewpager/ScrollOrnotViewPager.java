/*
 * A ViewPager whose touch handling is switched by one flag.
 */
package com.evvifen.student.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off with {@link #setNoScroll(boolean)}; pages can still
 * be changed with setCurrentItem.
 */
public class ScrollOrnotViewPager extends ViewPager {

    /**
     * False by default, so the pager swipes like a plain ViewPager until setNoScroll(true) is
     * called.
     */
    private boolean noScroll = false;

    public ScrollOrnotViewPager(Context context) {
        super(context);
    }

    public ScrollOrnotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While noScroll is true, the && skips the superclass entirely. ViewPager then sees no
        // touches and false is returned, in both this method and onInterceptTouchEvent.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
