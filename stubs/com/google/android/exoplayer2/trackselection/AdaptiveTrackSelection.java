// Stand-in for ExoPlayer 2.x's adaptive selection (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection),
// with the 2.7-2.8 Factory(BandwidthMeter) constructor.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        /**
         * The meter is only stored, since this Factory, unlike ExoPlayer's, creates no selections.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
