// Stand-in for SVGAPlayer's view (com.opensource.svgaplayer.SVGAImageView). An ImageView holding an SVGADrawable;
// with no renderer in this build an animation ends at once and reports onFinished.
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

    public void stopAnimation() {
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public void clear() {
        setImageDrawable(null);
    }
}
