// Stand-in for ExoPlayer 2.x's transfer listener (com.google.android.exoplayer2.upstream.TransferListener).
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
