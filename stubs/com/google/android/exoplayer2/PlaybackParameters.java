// Stand-in for ExoPlayer 2.x's speed/pitch (com.google.android.exoplayer2.PlaybackParameters).
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed) {
        this(speed, 1f);
    }

    /**
     * Accepts zero or negative values, where ExoPlayer's constructor rejects them with
     * IllegalArgumentException.
     */
    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PlaybackParameters)) return false;
        PlaybackParameters other = (PlaybackParameters) obj;
        return speed == other.speed && pitch == other.pitch;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToRawIntBits(speed) + Float.floatToRawIntBits(pitch);
    }
}
