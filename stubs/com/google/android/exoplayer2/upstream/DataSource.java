// Stand-in for ExoPlayer 2.x's data source interface (com.google.android.exoplayer2.upstream.DataSource).
package com.google.android.exoplayer2.upstream;

/**
 * Declares no open, read or close, unlike ExoPlayer's.
 */
public interface DataSource {

    interface Factory {
    }
}
