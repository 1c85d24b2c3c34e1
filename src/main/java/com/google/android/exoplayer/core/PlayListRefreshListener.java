/*
 * Swipe-to-refresh handler for the play list; it resets paging and reloads the list.
 */
package com.google.android.exoplayer.core;

import android.support.v4.widget.SwipeRefreshLayout;

class PlayListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PlayerFragment playerFragment;

    PlayListRefreshListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts the list from page 1.
        playerFragment.mPageNum = 1;
        // false is passed here, unlike the auto-play-next requests, which pass true.
        playerFragment.doRequestPlayList(false);
    }
}
