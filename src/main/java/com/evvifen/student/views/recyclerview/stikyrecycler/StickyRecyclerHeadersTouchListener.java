/*
 * Feeds list touches to a gesture detector. On a tap or a double tap it looks up the header drawn
 * at the touch point in the decoration's last draw pass, then reports that header with its row
 * position and header id. onInterceptTouchEvent claims a gesture that starts on a header, so the
 * rest of the gesture arrives in onTouchEvent. Nothing is claimed while no click listener is set.
 */
package com.evvifen.student.views.recyclerview.stikyrecycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the headers drawn by a {@link StickyRecyclerHeadersDecoration}. A tap on a
 * header is consumed and does not reach the rows under it.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    private final RecyclerView recyclerView;
    private final StickyRecyclerHeadersDecoration decoration;
    private final GestureDetector tapDetector;
    private OnHeaderClickListener onHeaderClickListener;

    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView,
                                              final StickyRecyclerHeadersDecoration decoration) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Event coordinates are relative to the list, the same space in which the
                // decoration recorded its header rectangles.
                int position = decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == -1) {
                    return false;
                }
                // The view comes from the decoration's cache, or is created and bound again if the
                // cache was cleared.
                View header = decoration.getHeaderView(recyclerView, position);
                long headerId = decoration.getAdapter().getHeaderId(position);
                if (onHeaderClickListener != null) {
                    onHeaderClickListener.onHeaderClick(header, position, headerId);
                }
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The second tap of a double tap counts as another header click instead of being
                // taken by double-tap detection.
                return onSingleTapUp(e);
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        if (onHeaderClickListener == null) {
            return false;
        }
        if (tapDetector.onTouchEvent(e)) {
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event over a header makes RecyclerView send the rest of the
            // gesture to onTouchEvent, so the rows under the header never see the tap.
            return decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        tapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
