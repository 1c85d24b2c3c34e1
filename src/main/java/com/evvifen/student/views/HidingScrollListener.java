/*
 * Turns RecyclerView scroll events into callbacks for subclasses that show or hide other UI. Every
 * onScrolled event reports its direction through onMovedDown or onMovedUp. The visible flag makes
 * scrolling down away from the top call onHide only once, until the flag is set true again by
 * stopping at the top or through setIdleState. The layout manager must be a LinearLayoutManager,
 * since both handlers cast to it.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private boolean visible;

    public HidingScrollListener(Context context) {
        visible = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Unlike onScrolled, stopping away from the top calls onHide without checking the
            // flag, so it can run again for a list already hidden.
            if (firstVisibleItem == 0) {
                visible = true;
            } else {
                visible = false;
                onHide();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


        // A dy of 0 goes to onMovedUp as well.
        if (dy > 0) {
            onMovedDown(dy, firstVisibleItem);

            if (firstVisibleItem != 0) {//第一项不在顶部时隐藏
                if (visible) {
                    visible = false;
                    onHide();
                }
            }

        } else {
            onMovedUp(dy, firstVisibleItem);
        }

    }


    // 根据滚动状态设置可见标记：仅在空闲状态时为true
    public void setIdleState(int newState) {
        visible = newState == RecyclerView.SCROLL_STATE_IDLE;
    }

    public abstract void onMovedUp(int dy, int firstVisibleItemPosition);

    public abstract void onMovedDown(int dy, int firstVisibleItemPosition);

    public abstract void onShow();

    public abstract void onHide();


}
