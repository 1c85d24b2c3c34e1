/*
 * Decides once per gesture, at its down event, whether the coordinator handles the touch or leaves
 * it to the visible AppBarLayout under the finger. setHeaderMovable only stores a flag, which is
 * read when a gesture starts. The decision is kept in gestureOnHeader until the next down event,
 * so interception and touch handling agree for the whole gesture.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * CoordinatorLayout whose header (the AppBarLayout child) can be given its own touch moves.
 * With {@link #setHeaderMovable(boolean)} true, a gesture that starts on the header goes to the
 * header's content (a video player's swipe gestures) and is not taken to drag the app bar.
 * With false (the default) it behaves as a plain CoordinatorLayout.
 */
public class HeaderMovableCoordinatorLayout extends CoordinatorLayout {

    private boolean headerMovable = false;
    /** whether the current gesture started on the header while it was movable */
    private boolean gestureOnHeader = false;

    public HeaderMovableCoordinatorLayout(Context context) {
        super(context);
    }

    public HeaderMovableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderMovableCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderMovable(boolean headerMovable) {
        this.headerMovable = headerMovable;
    }

    /**
     * True when the event point lies inside any visible AppBarLayout child; the float coordinates
     * are truncated to int for the bounds check, and with no such child the answer is false.
     */
    private boolean isOnHeader(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AppBarLayout && child.getVisibility() == VISIBLE
                    && isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recomputed only on the down event, so a change of headerMovable in the middle of a
            // gesture takes effect with the next gesture.
            gestureOnHeader = headerMovable && isOnHeader(ev);
        }
        if (gestureOnHeader) {
            // Not intercepting lets the child under the finger receive every following move and up
            // event of this gesture.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureOnHeader) {
            // Declining the event without calling super keeps the coordinator's own touch handling
            // out of a gesture that started on the header.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
