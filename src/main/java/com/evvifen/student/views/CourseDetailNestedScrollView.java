/*
 * Scrolls its content as a NestedScrollView and, during an upward drag, also feeds the touch
 * stream to the last child of its first child when the listener reports that child scrolling is
 * enabled. The first qualifying move sends that child a synthesized ACTION_DOWN, and later moves
 * are passed on unchanged; UP or CANCEL closes the child's gesture. This view still runs
 * super.onTouchEvent for every event.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class CourseDetailNestedScrollView extends NestedScrollView {

    private boolean childDispatched;
    private float touchStartY;
    /**
     * Stays 0 with the one-argument constructor, so there any upward movement qualifies.
     */
    private int touchSlop;
    /**
     * Refreshed from the listener on each move; with no listener it keeps its last value,
     * initially false, so nothing is forwarded.
     */
    private boolean childScrollEnabled;
    private OnChildScrollEnableListener childScrollListener;

    public CourseDetailNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public CourseDetailNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void updateChildScrollEnabled() {
        if (childScrollListener != null) {
            childScrollEnabled = childScrollListener.isChildScrollEnabled();
        }
    }

    /**
     * DOWN is recorded here as well, because a child may consume it and onTouchEvent would then
     * never see it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                childDispatched = false;
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                childDispatched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                updateChildScrollEnabled();
                // A negative d means the finger moved up: a start of 500 and a current y of 470
                // give d = -30, which is forwarded once 30 exceeds touchSlop.
                float d = ev.getY() - touchStartY;
                if (d < 0 && childScrollEnabled && Math.abs(d) > touchSlop) {
                    // Expects the first child to be a ViewGroup with at least one child; the
                    // target is its last child.
                    ViewGroup group = (ViewGroup) getChildAt(0);
                    View view = group.getChildAt(group.getChildCount() - 1);
                    if (!childDispatched) {
                        childDispatched = true;
                        // The child has seen no DOWN for this gesture, so one is made at the
                        // current point to open it, and later moves continue that gesture.
                        view.dispatchTouchEvent(MotionEvent.obtain
                                (SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
                                        MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), 0));
                    } else {
                        view.dispatchTouchEvent(ev);
                    }
                }
                return super.onTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (childDispatched) {
                    ViewGroup group = (ViewGroup) getChildAt(0);
                    View view = group.getChildAt(group.getChildCount() - 1);
                    // The child's gesture is ended with CANCEL so it is not taken as a click.
                    // ev's action is restored afterwards, so super.onTouchEvent gets the original.
                    int action = ev.getAction();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    view.dispatchTouchEvent(ev);
                    ev.setAction(action);
                    childDispatched = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnChildScrollEnableListener {
        boolean isChildScrollEnabled();
    }

    public void setOnChildScrollEnableListener(OnChildScrollEnableListener listener) {
        this.childScrollListener = listener;
    }
}
