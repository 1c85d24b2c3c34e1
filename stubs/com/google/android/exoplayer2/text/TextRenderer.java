// Stand-in for ExoPlayer 2.x's text renderer (com.google.android.exoplayer2.text.TextRenderer): only its Output
// callback is used by the app.
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {

    public interface Output {
        void onCues(List<Cue> cues);
    }

    private TextRenderer() {
    }
}
