/*
 * Makes a ViewPager that handles every touch sequence itself, tells an optional listener when a
 * touch starts and ends, and reports a tap when the finger moves no more than 10 pixels on either
 * axis. Moves that are mostly horizontal ask the parent to stop intercepting, so an enclosing
 * scrolling view does not take the swipe. Every event still reaches ViewPager's own handling
 * afterwards, so paging keeps working.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdvertiseViewPager extends ViewPager  {
    OnSingleTouchListener onSingleTouchListener;
    PointF downP = new PointF();
    PointF curP = new PointF();

    public AdvertiseViewPager(Context context) {
        super(context);
    }

    public AdvertiseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Claiming every event routes touches on child pages through onTouchEvent below, so taps
        // on them are detected here.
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
                // Cancel is handled like a release, so a short cancelled touch also fires the tap
                // callback.
                float moveX = curP.x - downP.x;
                float moveY = curP.y - downP.y;
                if (onSingleTouchListener != null)
                    onSingleTouchListener.onTouchEnd();
                // Down at (100, 50) and up at (106, 58) gives offsets 6 and 8, both within 10, so
                // this counts as a tap.
                if (Math.abs(moveX) <= 10 && Math.abs(moveY) <= 10) {
                    onSingleTouch();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE: // 手指在屏幕上滑动
                float xx = curP.x - downP.x;
                float yy = curP.y - downP.y;
                // Only a mostly horizontal move locks out the parent; a mostly vertical one leaves
                // the parent free to scroll.
                if (Math.abs(xx) > Math.abs(yy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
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
     *
     * @param onSingleTouchListener
     */
    public void setOnSingleTouchListener(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        /**
         * 单击事件回调
         */
        public void onSingleTouch();

        /**
         * 按下事件
         */
        public void onTouchStart();

        /**
         * 释放事件
         */
        public void onTouchEnd();
    }

}
