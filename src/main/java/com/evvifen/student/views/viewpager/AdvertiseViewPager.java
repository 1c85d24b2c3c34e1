/*
 * Judges each gesture from its press point downP and its latest point curP, both updated in
 * onTouchEvent. Every event still goes to ViewPager, so paging works as usual. The listener gets
 * onTouchStart on a press and onTouchEnd on a release or cancel. It gets onSingleTouch when the
 * finger moved at most 10 px on each axis.
 */
package com.evvifen.student.views.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that takes every gesture itself and reports a tap (a release within 10 px of the
 * press) to its {@link OnSingleTouchListener}. A sideways drag keeps the parent from taking the
 * gesture, so the banner can be paged inside a vertical list.
 */
public class AdvertiseViewPager extends ViewPager {
    /**
     * Optional; each callback is skipped while it is null.
     */
    OnSingleTouchListener onSingleTouchListener;
    /**
     * The press point, set on ACTION_DOWN. curP is overwritten on every event, so at a release it
     * holds the release point.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();

    public AdvertiseViewPager(Context context) {
        super(context);
    }

    public AdvertiseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true here sends every gesture, from the first down, to onTouchEvent below instead
     * of to the pages, so taps and drags are always judged here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent mEvent) {
        curP.x = mEvent.getX();
        curP.y = mEvent.getY();

        switch (mEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: // 手指按下屏幕
                downP.x = mEvent.getX();
                downP.y = mEvent.getY();
                if (onSingleTouchListener != null)
                    onSingleTouchListener.onTouchStart();
                break;

            case MotionEvent.ACTION_UP://屏幕释放
            case MotionEvent.ACTION_CANCEL:
                // Example: a press at (100, 50) and a release at (106, 44) move 6 and -6, both
                // within 10, so this is a tap. A cancel is judged the same way.
                float moveX = curP.x - downP.x;
                float moveY = curP.y - downP.y;
                if (onSingleTouchListener != null)
                    onSingleTouchListener.onTouchEnd();
                if (Math.abs(moveX) <= 10 && Math.abs(moveY) <= 10) {
                    onSingleTouch();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE: // 手指在屏幕上滑动
                float xx = curP.x - downP.x;
                float yy = curP.y - downP.y;
                // Example: from (100, 50) to (130, 60) is 30 sideways against 10 down, so the
                // parent is asked not to intercept. Mostly vertical moves leave the parent free to
                // scroll.
                if (Math.abs(xx) > Math.abs(yy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Every event still reaches ViewPager, so a drag pages the banner while taps are reported
        // as well.
        return super.onTouchEvent(mEvent);
    }

    /**
     * 单击事件
     */
    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    /**
     * 单击事件监听回调
     */
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    /**
     * Only onSingleTouch must be implemented; the press and release callbacks do nothing by
     * default.
     */
    public interface OnSingleTouchListener {
        /**
         * 单击事件回调
         */
        void onSingleTouch();

        /**
         * 按下事件
         */
        default void onTouchStart() {
        }

        /**
         * 释放事件
         */
        default void onTouchEnd() {
        }
    }
}
