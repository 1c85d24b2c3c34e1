// Stand-in for ExoPlayer 2.x's track selection list (com.google.android.exoplayer2.trackselection.TrackSelectionArray).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    /**
     * Always 0, where ExoPlayer's holds one entry per renderer.
     */
    public final int length = 0;
}
