// Stand-in for ExoPlayer 2.x's DefaultLoadControl (com.google.android.exoplayer2.DefaultLoadControl), including the
// workaroundVideo switch of the app's ExoPlayer build (a setting the player keeps; nothing here reads it).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public static boolean workaroundVideo;

    /**
     * Empty here, where ExoPlayer's constructor sets up an allocator and buffer durations.
     */
    public DefaultLoadControl() {
    }
}
