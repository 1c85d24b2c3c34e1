/*
 * Watches play-list scrolling and requests the next page once the end of the list comes into view.
 * On every scroll, the visible-range figures are copied into fragment fields. The mLoading flag
 * keeps requests one at a time; nothing here clears it, so another load can start only after other
 * code resets it.
 */
package com.google.android.exoplayer.core;

import android.support.v7.widget.RecyclerView;

/**
 * Infinite scroll for the play list.
 */
class PlayListScrollListener extends RecyclerView.OnScrollListener {
    final PlayerFragment playerFragment;

    PlayListScrollListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The counts are read from the layout manager on each scroll, so they follow changes to
        // the list between scroll events.
        playerFragment.mChildCount = playerFragment.mLayoutManager.getChildCount();
        playerFragment.mItemCount = playerFragment.mLayoutManager.getItemCount();
        // The page condition stops loading at the last page. For example, with mPageNum 3 and
        // mTotalPageNum 3, 3 < 3 fails and no request is made.
        playerFragment.mFirstVisibleItemPosition = playerFragment.mLayoutManager.findFirstVisibleItemPosition();
        // Loads when the last item is visible, no load is running, and pages remain. For example,
        // 5 children from position 15 with 20 items gives 20 >= 20.
        if (!playerFragment.mLoading && playerFragment.mPageNum < playerFragment.mTotalPageNum && playerFragment.mChildCount + playerFragment.mFirstVisibleItemPosition >= playerFragment.mItemCount) {
            // Set before the request so that further scroll events cannot start a second load for
            // the same page.
            playerFragment.mLoading = true;
            try {
                // The page number is advanced before requesting, and it stays advanced even if the
                // request throws.
                playerFragment.mPageNum++;
                // The bottom loading view is shown before the request starts.
                playerFragment.mPlayListAdapter.showBottomLoadingView(true);
                playerFragment.doRequestPlayList(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
