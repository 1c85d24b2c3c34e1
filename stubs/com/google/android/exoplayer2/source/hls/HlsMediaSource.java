// Stand-in for the HLS media source of the app's ExoPlayer build (com.google.android.exoplayer2.source.hls.HlsMediaSource),
// whose constructor also takes the content key of encrypted playlists. It records what to play.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {

    private final Uri manifestUri;
    private final String contentKey;
    private final DataSource.Factory dataSourceFactory;

    public HlsMediaSource(Uri manifestUri, String contentKey, DataSource.Factory dataSourceFactory,
                          Handler eventHandler, MediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.contentKey = contentKey;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }

}
