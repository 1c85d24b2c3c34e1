// Stand-in for ExoPlayer 2.x's track group list (com.google.android.exoplayer2.source.TrackGroupArray).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    /**
     * Always 0, so unlike ExoPlayer's this holds no track groups.
     */
    public final int length = 0;
}
