/*
 * A ViewPager that takes mostly vertical drags away from its pages unless the listener reports
 * that child scrolling is enabled. Other movement is left to the standard ViewPager interception.
 * It also tells any view that asks that it cannot scroll horizontally.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CourseDetailReferView extends ViewPager {

    private OnChildScrollEnableListener childScrollListener;
    private boolean childScrollEnabled = false;
    private int touchStartX;
    private int touchStartY;

    public CourseDetailReferView(@NonNull Context context) {
        super(context);
    }

    public CourseDetailReferView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Answers false for both directions, so any caller of canScrollHorizontally treats this
        // pager as not scrollable sideways.
        return false;
    }

    // 重写onInterceptTouchEvent
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                updateChildScrollEnabled();
                return super.onInterceptTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                //判断是否以上下滑动为主
                int disY = (int) Math.abs((touchStartY - ev.getY()));
                int disX = (int) Math.abs((touchStartX - ev.getX()));
                // Compares total distance from the DOWN point. From (100, 200) to (110, 260), disY
                // 60 beats disX 10, so the pager returns true; the rest of the gesture goes to its
                // own onTouchEvent and the page receives CANCEL. Equal distances fall through to
                // the default handling.
                if (disY > disX) {
                    updateChildScrollEnabled();
                    // With child scrolling enabled, the default ViewPager decision applies, which
                    // can leave vertical drags to the page.
                    if (childScrollListener != null && childScrollEnabled) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void updateChildScrollEnabled() {
        if (childScrollListener != null) {
            childScrollEnabled = childScrollListener.isChildScrollEnabled();
        }
    }

    public interface OnChildScrollEnableListener {

        boolean isChildScrollEnabled();
    }

    public void setOnChildScrollEnableListener(OnChildScrollEnableListener listener) {
        this.childScrollListener = listener;
    }
}
