/*
 * The callback takes no arguments, so the receiver must already know which item the download is
 * for.
 */
package com.evvifen.student.player.newplayer;

/**
 * Called when the download button of a player's controller is tapped.
 */
public interface DownloadClickListener {
    void onDownloadClick();
}
