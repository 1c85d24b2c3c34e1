/*
 * Holds shared interpolator instances and linear blends between two values for fraction-driven
 * animations.
 */
package com.evvifen.student.views.tab;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class AnimationUtils {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    static final Interpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    static final Interpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    static int interpolate(int startValue, int endValue, float fraction) {
        // The result is rounded, so 0 to 10 at fraction 0.25 gives round(2.5) = 3. The fraction is
        // not clamped, so values outside 0..1 extrapolate past the endpoints.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    static float interpolate(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }
}
