/*
 * Handles the result of fetching one chapter's remote resource. On success the controller is
 * switched to remote mode, the chapter plays with the returned low and high Uris and key, and
 * internalChapterChange records the chapter. On failure or cancel, the controller and the list
 * highlight are brought back in line with the chapter still held in mChapter.
 */
package com.google.android.exoplayer.core;

import android.net.Uri;

import com.evvifen.student.beans.Chapter;

/**
 * Callbacks for fetching one chapter's remote resource. Failure and cancel share one path.
 */
class RemoteChapterResourceListener implements PlayerLauncher.OnRemoteResourceGetListener {
    /**
     * The requested chapter, set at construction and passed to both the play call and the change
     * call.
     */
    final Chapter chapter;
    final PlayerFragment playerFragment;

    @Override
    public void onResourceGet(Uri lowurl, Uri highurl, String key, boolean mobileNetWork) {
        // The controller is switched to remote mode before the chapter starts playing.
        if (playerFragment.mediaController != null) {
            playerFragment.mediaController.setContentLocal(false);
            // Both the download button and the quality button are shown for remote content.
            playerFragment.mediaController.setDownloadAndHSDVisibility(true, true);
        }
        playerFragment.playSpecificChapter(lowurl, highurl, key, chapter, mobileNetWork);
        // Runs after playSpecificChapter, with the requested chapter rather than mChapter.
        playerFragment.internalChapterChange(chapter);
    }

    @Override
    public void onResourceFailed() {
        restorePreviousChapter();
    }

    @Override
    public void onPlayCancel() {
        restorePreviousChapter();
    }

    /**
     * internalChapterChange runs only on success, so this restores the controller and list
     * highlight from mChapter.
     */
    private void restorePreviousChapter() {
        // Only chapter state 3 puts the controller back into local mode, with download and quality
        // buttons hidden.
        if (playerFragment.mChapter.getState() == 3) {
            // mPlayLocal is set only in this case; for any other state it is left as it was.
            playerFragment.mPlayLocal = true;
            if (playerFragment.mediaController != null) {
                playerFragment.mediaController.setContentLocal(true);
                playerFragment.mediaController.setDownloadAndHSDVisibility(false, false);
            }
        }
        if (playerFragment.mPlayListAdapter != null) {
            // The adapter's highlighted chapter is reset to mChapter whatever that chapter's state
            // is.
            playerFragment.mPlayListAdapter.setParamChapter(playerFragment.mChapter);
        }
    }

    RemoteChapterResourceListener(PlayerFragment playerFragment, Chapter chapter) {
        this.playerFragment = playerFragment;
        this.chapter = chapter;
    }
}
