/*
 * Adjusts how an AppBarLayout reacts to flings of a nested scrolling child. onNestedPreScroll
 * records whether the last pre-scroll moved down, and onNestedFling reads that flag, so the
 * direction a fling uses comes from the scroll that preceded it. Before any pre-scroll the flag is
 * false.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evvifen.student.utils.LogUtil;

//根据滑动方向和RecyclerView第一项的位置调整AppBarLayout的fling行为
public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean scrollingDown;
    private static final int FLING_POSITION_LIMIT = 3;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //RecyclerView向上fling时，第一项在adapter中的位置超过限定值则视为已消费
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float velocityX, float velocityY, boolean consumed) {
        LogUtil.log("Fling:velocityX===" + velocityX + ",velocityY===" + velocityY
        + "consumed====" + consumed);
        // Forces the sign of velocityY to follow the last scroll direction: with scrollingDown
        // false, 1200 becomes -1200, and with it true, -800 becomes 800.
        if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);//找到第一个子布局
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);//获取第一个子布局在adapter中的位置
            // For an upward fling of a RecyclerView, a first visible item at adapter position 5
            // marks the fling consumed, while position 3 or less does not.
            consumed = childAdapterPosition > FLING_POSITION_LIMIT;
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }

    //滑动前调用
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after super runs, so the next fling sees the direction of this pre-scroll.
        scrollingDown = dy > 0;
    }


}
