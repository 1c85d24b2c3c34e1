/*
 * Handles the media controller's download button. The current chapter's id is tested as an
 * integer, and only a numeric id leads to the fragment's download path; any other id shows a short
 * toast.
 */
package com.google.android.exoplayer.core;

import android.widget.Toast;

import com.google.android.exoplayer.core.player.ExoMediaController;

/**
 * Download is allowed only for chapters whose id parses as an int.
 */
class ChapterDownloadClickListener implements ExoMediaController.OnDownloadListener {
    final PlayerFragment playerFragment;

    ChapterDownloadClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onDownloadClick() {
        // Read at click time, so it reflects whichever chapter is current when the button is
        // pressed.
        String cid = playerFragment.mChapter.getId();
        try {
            // A null, non-numeric or out-of-range id throws NumberFormatException, and the toast
            // says the video cannot be downloaded.
            Integer.parseInt(cid);
            // The parsed value is discarded; only whether parsing succeeded matters.
            playerFragment.downloadCurrentChapter();
        } catch (NumberFormatException e) {
            Toast.makeText(playerFragment.getActivity(), "宣传视频无法下载", Toast.LENGTH_SHORT).show();
        }
    }
}
