// Stand-in for ExoPlayer 2.x's subtitle cue (com.google.android.exoplayer2.text.Cue).
package com.google.android.exoplayer2.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
