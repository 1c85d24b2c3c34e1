package com.google.android.exoplayer.core;

import android.support.v4.widget.SwipeRefreshLayout;

class PlayerFragment$14 implements SwipeRefreshLayout.OnRefreshListener {
    final PlayerFragment playerFragment;

    PlayerFragment$14(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts the list from page 1.
        playerFragment.mPageNum = 1;
        playerFragment.doRequestPlayList(false);
    }
}
