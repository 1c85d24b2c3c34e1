/*
 * A RecyclerView that only takes a touch move away from its children once the finger has gone past
 * the touch slop along an axis the layout manager can scroll. When a finger lifts after a swipe
 * against an edge it can no longer scroll past, it reports that edge to a listener.
 * onInterceptTouchEvent records the down point that onTouchEvent later measures the swipe from.
 * Both read the shared touchSlop, which setScrollingTouchSlop keeps in step with the parent's
 * slop, and both need a layout manager to be set before touches arrive.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecycleView extends RecyclerView {

  private static final int INVALID_POINTER = -1;
  /**
   * Pointer whose movement decides interception; it switches to the newest finger on each extra
   * pointer down.
   */
  private int activePointerId = INVALID_POINTER;
  /**
   * Rounded down point of the active pointer, used as the origin for the slop test in ACTION_MOVE.
   */
  private int downX;
  private int downY;
  private int touchSlop;
  /**
   * Raw down point of the first finger only; onTouchEvent measures the whole swipe from it.
   */
  float initialX = 0;
  float initialY = 0;
  float upX;
  float upY;
  /**
   * Optional; every callback is skipped while it is null.
   */
  private SlideListener slideListener;

  public interface SlideListener {

    void onStartReached();

    void onEndReached();

    void onTopReached();

    void onBottomReached();
  }

  public MyRecycleView(Context context) {
    this(context, null);
  }

  public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MyRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    final int action = MotionEventCompat.getActionMasked(e);
    final int actionIndex = MotionEventCompat.getActionIndex(e);
    boolean canScroll = false;

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = MotionEventCompat.getPointerId(e, 0);
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative coordinates.
        downX = (int) (e.getX() + 0.5f);
        downY = (int) (e.getY() + 0.5f);
        initialX = e.getX();
        initialY = e.getY();
        return super.onInterceptTouchEvent(e);
      case MotionEventCompat.ACTION_POINTER_DOWN:
        // A new finger takes over as the tracked pointer, so its position becomes the new origin.
        activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
        downX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
        downY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
        return super.onInterceptTouchEvent(e);
      case MotionEvent.ACTION_MOVE: {
        final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
        // The tracked pointer is not in this event, so nothing is intercepted.
        if (index < 0) {
          return false;
        }

        final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
        final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
        // Once the list is already dragging, the parent's own logic keeps the gesture.
        if (getScrollState() == SCROLL_STATE_DRAGGING) {
          return super.onInterceptTouchEvent(e);
        }
        final int dx = x - downX;
        final int dy = y - downY;

        //當滾動方向和設定一致時，才觸發攔截
        boolean startScroll = false;
        boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertically = getLayoutManager().canScrollVertically();

        // When only this axis scrolls, its movement must also be at least the other axis's; when
        // both axes scroll, passing the slop is enough. Example: horizontal-only, slop 8, dx 12,
        // dy 20 gives no interception and the child keeps the touch.
        if (canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
          startScroll = true;
        }

        if (canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
          startScroll = true;
        }

        if (startScroll) {
          canScroll = true;
        }

        // The parent is only asked when the slop test passed; otherwise false leaves the event
        // with the child.
        return canScroll && super.onInterceptTouchEvent(e);
      }
    }
    return super.onInterceptTouchEvent(e);
  }

  /**
   * 當前所滑完已經到達的事件回調
   */
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      // The swipe is measured from the first-finger down point stored while intercepting, not from
      // a down seen here.
      case MotionEvent.ACTION_UP: {
        upX = e.getX();
        upY = e.getY();
        float deltaX = upX - initialX;
        float deltaY = upY - initialY ;

        boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertically = getLayoutManager().canScrollVertically();

        // Only a swipe past the slop that is mostly horizontal counts: rightward at the start edge
        // fires onStartReached, leftward at the end edge fires onEndReached. Example: deltaX -40,
        // deltaY 10, slop 8 and no room to scroll forward fires onEndReached.
        if (canScrollHorizontally && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) >= Math.abs(deltaY)) {
          // swipe horizontal
          if (deltaX > 0) {
            if (!canScrollHorizontally(-1)) {
              if (slideListener != null) { slideListener.onStartReached(); }
            }
          } else {
            if (!canScrollHorizontally(1)) {
              if (slideListener != null) { slideListener.onEndReached(); }
            }
          }
        }

        if (canScrollVertically && Math.abs(deltaY) > touchSlop && Math.abs(deltaY) >= Math.abs(deltaX) ) {
          // A negative deltaY is an upward swipe, checked against the bottom edge, and a downward
          // one is checked against the top. With equal magnitudes and both axes scrollable, both
          // this and the horizontal branch can fire.
          if (deltaY < 0) {
            if (!canScrollVertically(1)) {
              if (slideListener != null) { slideListener.onBottomReached();}
            }
          } else {
            if (!canScrollVertically(-1)) {
              if (slideListener != null) { slideListener.onTopReached();}
            }
          }
        }
        break;
      }
    }

    // The callbacks are extra; normal scrolling still runs through the parent.
    return super.onTouchEvent(e);
  }

  @Override
  public void setScrollingTouchSlop(int slopConstant) {
    super.setScrollingTouchSlop(slopConstant);
    final ViewConfiguration vc = ViewConfiguration.get(getContext());
    // Other constants leave touchSlop unchanged, though the parent still receives them.
    switch (slopConstant) {
      case TOUCH_SLOP_DEFAULT:
        touchSlop = vc.getScaledTouchSlop();
        break;

      case TOUCH_SLOP_PAGING:
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        break;

      default:
        break;
    }
  }

  public void setSlideListener(SlideListener slideListener) {
    this.slideListener = slideListener;
  }
}
