// Stand-in for ExoPlayer 2.x's extractor factory interface (com.google.android.exoplayer2.extractor.ExtractorsFactory).
package com.google.android.exoplayer2.extractor;

/**
 * Declares no createExtractors, unlike ExoPlayer's.
 */
public interface ExtractorsFactory {
}
