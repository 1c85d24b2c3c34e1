/*
 * Lets a LinearLayout inside a RelativeLayout be dragged by touch: a caller passes a view's touch
 * events to onDrag, along with a limit for the top edge. Each move clamps the new bounds to the
 * screen, writes only the top into the layout params' topMargin and reports the computed bounds
 * through TouchListener. A release within 10 pixels of the press point on both axes counts as a
 * tap and calls the view's click listener. The last and down raw positions carry state between
 * events, so ACTION_DOWN must come first in each gesture.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class DragLinearLayout extends LinearLayout {

    private TouchListener touchListener;

    private int lastRawX;
    private int lastRawY;
    private int downRawX;
    private int downRawY;

    private int screenWidth;
    private int screenHeight;


    public DragLinearLayout(Context context) {
        super(context);
        initScreenSize();
    }


    public DragLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    /**
     * Screen size in pixels, read once at construction; the width serves as the right bound when
     * clamping.
     */
    private void initScreenSize() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void onDrag(int mBottomMargin, View view, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // last* tracks the previous event for incremental moves, while down* stays at the
                // press point for tap detection.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                // Lets parents keep intercepting until the finger actually moves.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;


            case MotionEvent.ACTION_UP:
                // a release close to the press point counts as a click on the view
                if (Math.abs(event.getRawX() - downRawX) < 10
                        && Math.abs(event.getRawY() - downRawY) < 10) {
                    // Reads View's private mListenerInfo and its mOnClickListener by reflection
                    // and invokes that listener directly. If a field is missing or no listener
                    // info exists, the lookup throws and the exception is printed. If no click
                    // listener is set, the instanceof check fails and nothing is called.
                    try {
                        Field field = View.class.getDeclaredField("mListenerInfo");
                        field.setAccessible(true);
                        Object listenerInfo = field.get(view);
                        field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
                        field.setAccessible(true);
                        Object objectListener = field.get(listenerInfo);
                        if (objectListener instanceof OnClickListener) {
                            ((View.OnClickListener) objectListener).onClick(view);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event's raw position, so each move shifts
                // by the finger's motion since then.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // Clamping keeps the width. For example, with width 200 and screen 1080, left 950
                // gives right 1150, so right becomes 1080 and left 880.
                if (left < 0) {
                    left = 0;
                    right = left + this.getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - this.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + this.getHeight();
                }

                // Caps top at mBottomMargin. In this branch the last positions are not updated and
                // the parent is not asked to stop intercepting.
                if (top > mBottomMargin) {
                    top = mBottomMargin;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                    layoutParams.topMargin = top;
                    this.setLayoutParams(layoutParams);
                    notifyPosition(left, top, right, bottom);
                    break;
                }

                // Only topMargin is written back; the horizontal bounds go to the listener but do
                // not move the view. The cast requires RelativeLayout params.
                notifyPosition(left, top, right, bottom);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                layoutParams.topMargin = top;
                this.setLayoutParams(layoutParams);

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                // Stops parents from intercepting the rest of the drag.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This layout never takes touch events away from its children.
        return false;
    }

    public interface TouchListener {
        void onPositionChanged(int left, int top, int right, int bottom);
    }

    private void notifyPosition(int left, int top, int right, int bottom) {
        if (null != touchListener) {
            touchListener.onPositionChanged(left, top, right, bottom);
        }
    }


}
