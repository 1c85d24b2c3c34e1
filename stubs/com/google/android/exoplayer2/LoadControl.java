// Stand-in for ExoPlayer 2.x's buffering policy interface (com.google.android.exoplayer2.LoadControl).
package com.google.android.exoplayer2;

/**
 * Declares none of ExoPlayer's buffering callbacks.
 */
public interface LoadControl {
}
