/*
 * Both factories return an animator set up with a duration and a start delay in milliseconds but
 * not started; the caller starts it or adds it to a set.
 */
package com.evvifen.student.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the property animators of the home screen's floating views.
 */
public class AnimationHelper {

    public static ObjectAnimator createTranslationXAnimator(View target, float from, float to, long duration, long delay) {
        // ObjectAnimator resolves the property name to the view's setTranslationX setter.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }

    public static ObjectAnimator createAlphaAnimator(View target, float from, float to, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }
}
