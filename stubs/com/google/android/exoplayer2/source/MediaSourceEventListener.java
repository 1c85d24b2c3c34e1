// Stand-in for ExoPlayer 2.x's media source load listener (com.google.android.exoplayer2.source.MediaSourceEventListener).
package com.google.android.exoplayer2.source;

/**
 * Declares none of ExoPlayer's load callbacks.
 */
public interface MediaSourceEventListener {
}
