// Stand-in for ExoPlayer 2.x's DefaultExtractorsFactory (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory).
package com.google.android.exoplayer2.extractor;

/**
 * Has no createExtractors method, unlike ExoPlayer's.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
