/*
 * Turns RecyclerView scroll events into page-style callbacks. onPageSelected fires when the view a
 * SnapHelper would snap to changes, and onPageScrolled reports a page position with its fractional
 * and pixel offset. onScrolled finds the SnapHelper from the list's fling listener on first use
 * and keeps the last snapped position in snapPosition. onScrollStateChanged reuses that position
 * to report a zero offset once scrolling stops.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    @Nullable
    protected SnapHelper snapHelper;
    /**
     * Stays -1 until onScrolled has found a snap view; until then idle states report nothing.
     */
    public int snapPosition = -1;

    public void onPageSelected(int position) {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    @CallSuper
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (snapPosition == -1) return;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // 松手之后，回调的是当前页面的偏移量
                onPageScrolled(snapPosition, 0, 0);
            }
            break;
            default:
        }
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (snapHelper == null) {
            // Taken lazily because the SnapHelper is attached to the list as its fling listener;
            // without one, no callbacks fire.
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            if (onFlingListener instanceof SnapHelper) snapHelper = (SnapHelper) onFlingListener;
        }
        float offset = 0;
        int offsetPixel = 0;
        int position = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = null;
        if (layoutManager != null && snapHelper != null && (view = snapHelper.findSnapView(layoutManager)) != null) position = layoutManager.getPosition(view);
        if (position == -1) return;
        // 对外暴露 page 选中回调
        if (snapPosition != position) {
            snapPosition = position;
            onPageSelected(position);
        }
        // Distance the snap view still has to travel to its snapped spot, read along the scrolling
        // axis below.
        int[] out = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
        float signAmp = 0; // 相对 view 尺寸的偏移比例
        int signPixel = 0; // 会有正负号表示方向
        if (out != null) {
            if (layoutManager.canScrollHorizontally()) {
                signPixel = out[0];
                signAmp = out[0] / (float) view.getWidth();
            } else {
                signPixel = out[1];
                signAmp = out[1] / (float) view.getHeight();
            }
        }
        // 以 signAmp 是否大于0为界限
        if (signAmp <= 0) {
            offset = Math.abs(signAmp);
            offsetPixel = Math.abs(signPixel);
        } else {
            // A positive distance means the previous page is the one being left, so the offset is
            // measured from that view instead. Example: previous view at distance -700 with width
            // 1000 gives 0.7 and 700 pixels; if it is not laid out, the zeroed array gives 0.
            position--;
            // 因为position已不是手指所在当前页面的position才需要localView不能直接取view
            View localView = layoutManager.findViewByPosition(position);
            out = new int[2];
            if (localView != null) {
                out = snapHelper.calculateDistanceToFinalSnap(layoutManager, localView);
            }
            signPixel = 0;
            signAmp = 0;
            if (out != null) {
                if (layoutManager.canScrollHorizontally()) {
                    signPixel = out[0];
                    // Divides by the snap view's size, not the previous view's.
                    signAmp = out[0] / (float) view.getWidth();
                } else {
                    signPixel = out[1];
                    signAmp = out[1] / (float) view.getHeight();
                }
            }
            offset = Math.abs(signAmp);
            offsetPixel = Math.abs(signPixel);
        }
        onPageScrolled(position, offset, offsetPixel);
    }
}
