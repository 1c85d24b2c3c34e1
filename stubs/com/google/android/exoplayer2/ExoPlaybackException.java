// Stand-in for ExoPlayer 2.x's playback error (com.google.android.exoplayer2.ExoPlaybackException).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public final int type;
    public final int rendererIndex;

    /**
     * This is the only constructor, and ExoPlayer's static createFor... factories are absent, so
     * nothing here can create one.
     */
    private ExoPlaybackException(int type, Throwable cause, int rendererIndex) {
        super(cause);
        this.type = type;
        this.rendererIndex = rendererIndex;
    }

}
