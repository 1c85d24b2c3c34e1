/*
 * A FrameLayout that uses vertical drags to scroll its own content between 0 and scrollRange, then
 * hands the rest of the gesture to its first child once the scroll reaches either end.
 * onInterceptTouchEvent decides when to claim a vertical drag, using the scrollDirection that
 * onTouchEvent records at each boundary. onTouchEvent moves the scroll and forwards events to
 * child 0, sending a synthetic DOWN first. On release, a reused ValueAnimator replays synthetic
 * events to the child, and overScrollBy settles the position through onOverScrolled.
 */
package com.evvifen.student.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CollapseTabIconFrameLayout extends FrameLayout {
    private static final String TAG = "CollapseFrameLayout";
    /**
     * This is the upper bound of the layout's own scrollY: moves are clamped to 0..scrollRange, a
     * release uses half of it as the settle threshold, and the replay animator's value is set to
     * it.
     */
    private int scrollRange = 150; // 可滚动的高度
    private ValueAnimator scrollAnimator; // 回滚的动画
    private float downX;
    private float downY;
    /**
     * onTouchEvent adds the finger travel to this down-time value, so the scroll follows the total
     * travel since interception instead of accumulating per move.
     */
    private int scrollScrollY; // 按下时的滚动偏移
    private int maxOverscroll; // 最大可以overscroll的值
    /**
     * This is the last vertical travel computed in ACTION_MOVE, positive when the finger moved up;
     * the release replay reads its sign.
     */
    private int delatY;
    private int touchSlop; // 判定为滑动的最小距离
    private int lastTouchY;
    private boolean isDragging;
    private boolean isChildTouchStarted; // 判断子view是否在消费事件
    public static final int DIRECTION_DOWN = 1; // 滚动已到 0
    public static final int DIRECTION_UP = 2; // 滚动已到最大范围
    public static final int DIRECTION_NONE = -1; // 处于范围之内
    /**
     * onTouchEvent writes this on each move, and onInterceptTouchEvent reads it to give way when a
     * gesture pushes toward an end the scroll has already reached.
     */
    private int scrollDirection = DIRECTION_NONE; // 滚动的方向

    public CollapseTabIconFrameLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public CollapseTabIconFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CollapseTabIconFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Claims a gesture only for a vertical move past touchSlop, unless the scroll already sits at
     * the end the finger is pushing toward; DOWN, UP and CANCEL are never claimed, so the child
     * sees them first.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 在拦截的时候 先结束回弹动画
        if (scrollAnimator != null) {
            // Cancelling here stops a release replay that is still sending synthetic events to the
            // child when a new gesture arrives.
            scrollAnimator.cancel();
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // 获取down的时候y的偏移量
                scrollScrollY = getScrollY();
                isChildTouchStarted = false; // 重置标志位
                return false; // 交给子view处理
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isChildTouchStarted = false;
                return false; // 交给子view处理
            case MotionEvent.ACTION_MOVE:
                if (isDragging && scrollDirection == DIRECTION_NONE) {
                    return true;
                }
                float currentX = ev.getX();
                float currentY = ev.getY();
                float absX = Math.abs(currentX - downX);
                // changeY is positive when the finger moves up; with a touchSlop of 8, moving 20
                // px up and 5 px sideways passes the test, while 20 px sideways and 10 px up does
                // not.
                float changeY = downY - currentY;
                float absY = Math.abs(changeY);
                if (absY > absX && absY > touchSlop) {
                    // 判断是否需拦截
                    if (changeY < 0) { // 向下滑动
                        if (scrollDirection == DIRECTION_DOWN) { // 滚动已到 0
                            return false; // 让步
                        }
                    } else {
                        if (scrollDirection == DIRECTION_UP) { // 滚动已到最大范围
                            return false; // 让步
                        }
                    }
                    isDragging = true;
                    // Moving the baseline to the interception point makes onTouchEvent's delatY
                    // start from zero here, so the slop distance is not added to the scroll.
                    downY = currentY;
                    return true;
                } else { // 不是竖直方向的滑动 交给子view处理
                    return false;
                }
        }

        return false;
    }

    /**
     * View's own onOverScrolled does nothing, so without this override the overScrollBy calls on
     * release would not move the content.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.scrollTo(scrollX, scrollY);
    }

    /**
     * 拖动时在可滚动范围内滚动自身，到达边界后把事件转给子view；
     * 抬起或取消时通过回弹动画向子view补发事件，然后复位滚动位置
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN needs no work here; returning true below keeps this view as the touch
                // target when no child consumed the DOWN.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Only a gesture handed to the child needs the replay, because the child then has
                // a DOWN with no end, since UP and CANCEL are not forwarded to it.
                if (isChildTouchStarted) {
                    // 通过动画向子view补发事件 结束子view的触摸
                    if (scrollAnimator != null && scrollAnimator.getValues() != null) {
                        final float upX = ev.getX();
                        final float upY = ev.getY();
                        scrollAnimator.removeAllUpdateListeners();
                        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            private float adjustedY;
                            boolean downDispatched = false; // 保证down事件只发一次

                            @Override
                            public void onAnimationUpdate(ValueAnimator value) {
                                try {
                                    float normalY = (float) value.getAnimatedValue();
                                    // A value at 0 or at scrollRange ends the replay: an exact
                                    // match between lastTouchY and this view's getY() sends UP,
                                    // and any difference sends CANCEL, both at adjustedY.
                                    if (normalY <= 0 || normalY >= scrollRange) {
                                        // 到头
                                        MotionEvent endEvent = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis() + 10,
                                                MotionEvent.ACTION_CANCEL,
                                                upX,
                                                adjustedY,
                                                0); // metaState
                                        // 有位移就取消 否则当作抬起
                                        if (Math.abs(lastTouchY - getY()) > 0) {
                                            endEvent.setAction(MotionEvent.ACTION_CANCEL);
                                            getChildAt(0).dispatchTouchEvent(endEvent);
                                        } else {
                                            endEvent.setAction(MotionEvent.ACTION_UP);
                                            getChildAt(0).dispatchTouchEvent(endEvent);
                                        }
                                        return;
                                    }
                                    if (!downDispatched) {
                                        downDispatched = true;
                                        MotionEvent downEvent = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis() + 10,
                                                MotionEvent.ACTION_DOWN,
                                                upX,
                                                upY,
                                                0); // metaState
                                        getChildAt(0).dispatchTouchEvent(downEvent);
                                    } else {
                                        // 按滑动方向反向移动
                                        adjustedY = upY + (delatY > 0 ? -normalY : normalY);
                                        MotionEvent moveEvent = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis(),
                                                MotionEvent.ACTION_MOVE,
                                                upX,
                                                adjustedY,
                                                0);
                                        getChildAt(0).dispatchTouchEvent(moveEvent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        scrollAnimator.start();
                    }
                    isChildTouchStarted = false; // 不然下次无论什么事件都给到子view处理了
                }

                // 超过一半时按滑动距离滚动 否则回到原位
                if (Math.abs(getScrollY()) > scrollRange / 2) {
                    // overScrollBy adds the delta to the given scroll and clamps the result to
                    // between -maxOverscroll and scrollRange + maxOverscroll before calling
                    // onOverScrolled.
                    overScrollBy(0, (int) (downY - ev.getY()), 0, getScrollY(), 0, scrollRange, 0, maxOverscroll, false);
                } else {
                    overScrollBy(0, 0, 0, 0, 0, scrollRange, 0, maxOverscroll, false);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                delatY = (int) (downY - moveY);
                if (Math.abs(delatY) > 0) {
                    // With scrollRange 150, scrollScrollY 100 plus 70 px of upward travel gives
                    // 170, which is clamped to 150 with DIRECTION_UP; 120 px of downward travel
                    // gives -20, clamped to 0 with DIRECTION_DOWN.
                    int newScrollY = scrollScrollY + delatY;
                    boolean isBreakEvent = false;
                    if (newScrollY >= scrollRange) {
                        newScrollY = scrollRange; // 限定到最大可滚动范围之内
                        isBreakEvent = true; // 到达边界 事件交给子view
                        scrollDirection = DIRECTION_UP;
                    } else if (newScrollY <= 0) {
                        newScrollY = 0;
                        isBreakEvent = true;
                        scrollDirection = DIRECTION_DOWN;
                    } else {
                        scrollDirection = DIRECTION_NONE;
                    }
                    scrollTo(getScrollX(), newScrollY);
                    if (isBreakEvent) {
                        if (!isChildTouchStarted) {
                            lastTouchY = moveY;
                            // 模拟down事件 让子view开始接收事件
                            MotionEvent downEvent = MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis() + 10,
                                    MotionEvent.ACTION_DOWN,
                                    ev.getX(),
                                    ev.getY(),
                                    0 // metaState
                            );
                            // A child at index 0 must exist, because this call and the others use
                            // it without a null check; the synthetic DOWN at the current point
                            // starts a fresh gesture in the child.
                            getChildAt(0).dispatchTouchEvent(downEvent);
                            isChildTouchStarted = true; // 更改为子view是接管状态
                        } else {
                            // 子view已接收down 直接转发
                            try {
                                getChildAt(0).dispatchTouchEvent(ev);
                            } catch (Exception e) {
                                // 子view分发异常时忽略
                            }
                        }
                    } else {
                        // After the child has taken over, moves back inside the range still reach
                        // it, so the child gets every move until release.
                        if (isChildTouchStarted) {
                            try {
                                getChildAt(0).dispatchTouchEvent(ev);
                            } catch (Exception e) {
                                // 子view分发异常时忽略
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Call this only after construction, since initView builds the animator; a new range changes
     * the move clamp, the release threshold and the replay's end value together.
     */
    public void setScrollRange(int scrollRange) {
        this.scrollRange = scrollRange;
        // Sets the animator's only value, which the release replay runs to.
        scrollAnimator.setFloatValues(this.scrollRange);
    }

    private void initView() {
        maxOverscroll = ViewConfiguration.get(getContext()).getScaledOverscrollDistance(); // 获取最大overscroll
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); // 获取TouchSlop

        // initAnimator
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setDuration(800);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.setFloatValues(scrollRange);
    }
}
