// Stand-in for ExoPlayer 2.x's DefaultBandwidthMeter (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter),
// with the 2.7-2.8 (Handler, EventListener) constructor. Nothing is transferred in this build, so there is no
// estimate and no sample is reported.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    private final Handler eventHandler;
    private final EventListener eventListener;

    public DefaultBandwidthMeter() {
        this(null, null);
    }

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

}
