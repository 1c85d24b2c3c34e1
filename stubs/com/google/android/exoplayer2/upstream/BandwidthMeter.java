// Stand-in for ExoPlayer 2.x's bandwidth meter interface (com.google.android.exoplayer2.upstream.BandwidthMeter).
package com.google.android.exoplayer2.upstream;

/**
 * Declares no getBitrateEstimate, unlike ExoPlayer's.
 */
public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

}
