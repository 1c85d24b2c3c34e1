// Stand-in for ExoPlayer 2.x's track selector base (com.google.android.exoplayer2.trackselection.TrackSelector).
package com.google.android.exoplayer2.trackselection;

/**
 * Declares no selectTracks, unlike ExoPlayer's.
 */
public abstract class TrackSelector {
}
