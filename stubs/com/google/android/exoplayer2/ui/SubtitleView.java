// Stand-in for ExoPlayer 2.x's SubtitleView (com.google.android.exoplayer2.ui.SubtitleView): shows the text of the
// current cues.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.List;

/**
 * Unlike ExoPlayer's, setUserDefaultStyle and setUserDefaultTextSize do nothing, so the system
 * caption settings never apply.
 */
public final class SubtitleView extends TextView implements TextRenderer.Output {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    @Override
    public void onCues(List<Cue> cues) {
        setCues(cues);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder sb = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (cue.text != null) {
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(cue.text);
                }
            }
        }
        setText(sb);
    }

    /** Keeps the default caption style. */
    public void setUserDefaultStyle() {
    }

    /** Keeps the default caption size. */
    public void setUserDefaultTextSize() {
    }
}
