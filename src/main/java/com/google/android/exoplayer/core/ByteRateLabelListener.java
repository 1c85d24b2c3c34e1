/*
 * Turns each byte-rate report from the event logger into text for the fragment's mBitRate label.
 * The value is shown in whole kilobytes per second.
 */
package com.google.android.exoplayer.core;

class ByteRateLabelListener implements EventLogger.ByteRateListener {
    /**
     * The fragment that owns the mBitRate view this listener writes to.
     */
    final PlayerFragment playerFragment;

    ByteRateLabelListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onByteRateChange(int byteRate) {
        // Integer division. For example, 153600 shows "150kb/s", and any rate below 1024 shows
        // "0kb/s".
        playerFragment.mBitRate.setText(String.valueOf(byteRate / 1024) + "kb/s");
    }
}
