/*
 * Drives the course intro's expand and collapse animation by setting descText's maximum line count
 * on every animation frame.
 */
package com.evvifen.student.adapter;

import android.animation.ValueAnimator;

/**
 * Steps the course intro text's line limit through the animated values.
 */
class IntroHeaderAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final CourseIntroHeaderViewHolder holder;

    IntroHeaderAnimatorListener(CourseIntroHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce Integer values, as ValueAnimator.ofInt does; a
        // float animator would throw ClassCastException.
        holder.descText.setMaxLines((Integer) animation.getAnimatedValue());
    }
}
