/*
 * Switches off swiping: both touch handlers always return false, so the pager neither intercepts
 * nor consumes any touch event. Pages change only through code, and gestures reach the page
 * content unchanged.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes (pages are switched by tabs through setCurrentItem), so touch
 * gestures go to the pages' own content.
 */
public class NoSlidingViewPager extends ViewPager {

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
