/*
 * Applies play-list page results to the fragment. Page and item totals are recorded, and each
 * loaded page is pushed into the adapter and the media controller. When auto-play-next is on,
 * pages are requested one after another until the current chapter and a following item are found.
 * Refresh completion and refresh failure both end the list's loading state, and failure also shows
 * an error view.
 */
package com.google.android.exoplayer.core;

import com.evvifen.student.beans.Chapter;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.exoplayer.core.playlist.PlayListGetter;

import java.util.ArrayList;

/**
 * Play-list page callbacks. The loaded page replaces mChapterList rather than adding to it.
 */
class PlayListPageListener implements PlayListGetter.PlayerListGetterListener {
    final PlayerFragment playerFragment;

    PlayListPageListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onTotalPageCount(int totalPageCount) {
        playerFragment.mTotalPageNum = totalPageCount;
    }

    @Override
    public void onTotalItem(int totalItem) {
        playerFragment.mTotalItem = totalItem;
    }

    @Override
    public void onGetList(ArrayList<Chapter> chapterList) {
        // Stored before the adapter is refreshed, so the fragment's list and the adapter hold the
        // same page.
        playerFragment.mChapterList = chapterList;
        // The buy state is set before the list is refreshed, so items are drawn with the current
        // mIsBuy.
        playerFragment.mPlayListAdapter.refreshBuyState(playerFragment.mIsBuy);
        playerFragment.mPlayListAdapter.refreshPlayList(chapterList);
        playerFragment.mediaController.setPlayList(playerFragment.mSwipRefreshView);
        // Auto-play-next searches page by page for the current chapter and plays the item that
        // follows it.
        if (playerFragment.mAutoPlayNext) {
            playerFragment.mPositionByChapter = playerFragment.mPlayListAdapter.getPositionByChapter(playerFragment.mChapter);
            // -1 means the current chapter is not on this page, so the next page is requested.
            if (playerFragment.mPositionByChapter == -1) {
                playerFragment.mPageNum++;
                // true is passed for both auto-play requests, unlike the refresh and scroll loads,
                // which pass false.
                playerFragment.doRequestPlayList(true);
            } else if (playerFragment.mPlayListAdapter.getItemCount() > playerFragment.mPositionByChapter + 1) {
                playerFragment.getNextFromAdapterAndPlay(playerFragment.mPositionByChapter);
            } else {
                // The chapter is the last item on this page, so the next page is requested.
                playerFragment.mPageNum++;
                playerFragment.doRequestPlayList(true);
            }
        }
    }

    @Override
    public void onRefreshFinish() {
        // Refresh completion is handed to the fragment's list-finish check and nothing else.
        playerFragment.judgeLoadListFinish();
    }

    /**
     * Exceptions are caught because getActivity can return null once the fragment is detached.
     */
    @Override
    public void onRefreshFail() {
        try {
            // The list's loading state is finished before the error view is chosen.
            playerFragment.judgeLoadListFinish();
            // The error view depends on connectivity: a failed response when online, not connected
            // otherwise.
            if (NetworkUtils.isNetworkAvailable(playerFragment.getActivity())) {
                playerFragment.mediaController.initNetErrorView(playerFragment, LoadingView.LoadState.RESPONSE_FAILURE);
            } else {
                playerFragment.mediaController.initNetErrorView(playerFragment, LoadingView.LoadState.NOTCONNECTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
