/*
 * Watches every touch the RecyclerView routes through it and feeds it to a GestureDetector, which
 * turns a single tap or a long press into the adapter position of the row under the finger. The
 * detector is built lazily on the first touch. It is rebuilt when the listener is attached to
 * another RecyclerView, since both its context and the row lookup depend on that view.
 */
package com.evvifen.student.course.train_home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView rows by adapter position (headers included).
 * Touches are only observed, never consumed, so row views keep their own click handling.
 */
public class RecyclerViewItemListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private final OnItemListener listener;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerViewItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    private int positionUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // NO_POSITION when no row lies under the point or the row has no adapter position yet;
        // such touches are not reported.
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    int position = positionUnder(event);
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    int position = positionUnder(event);
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(position);
                    }
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Never called: onInterceptTouchEvent always returns false, and RecyclerView forwards events
     * here only after an intercept.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
