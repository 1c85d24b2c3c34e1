// Stand-in for SVGAPlayer's view (com.opensource.svgaplayer.SVGAImageView), with the obfuscated names the app also
// calls (狮狯 = isAnimating, 溷溸 = startAnimation, 溹溻 = stopAnimation, 狫狭 = clear). An ImageView holding an SVGADrawable; with no
// renderer in this build an animation ends at once and reports onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {

    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** isAnimating() */
    public boolean 狮狯() {
        return isAnimating();
    }

    public void startAnimation() {
        animating = true;
        post(() -> {
            if (animating) {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /** startAnimation() */
    public void 溷溸() {
        startAnimation();
    }

    public void stopAnimation() {
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /** stopAnimation() */
    public void 溹溻() {
        stopAnimation();
    }

    public void clear() {
        setImageDrawable(null);
    }

    /** clear() */
    public void 狫狭() {
        clear();
    }
}
