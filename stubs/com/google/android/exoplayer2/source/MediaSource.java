// Stand-in for ExoPlayer 2.x's media source interface (com.google.android.exoplayer2.source.MediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * getUri exists only in this stub, since ExoPlayer's MediaSource has no such method.
 */
public interface MediaSource {

    /** The media this source plays. */
    Uri getUri();
}
