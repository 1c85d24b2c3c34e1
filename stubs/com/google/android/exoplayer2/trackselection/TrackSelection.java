// Stand-in for ExoPlayer 2.x's track selection interface (com.google.android.exoplayer2.trackselection.TrackSelection).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * Declares no createTrackSelection, unlike ExoPlayer's.
     */
    interface Factory {
    }
}
