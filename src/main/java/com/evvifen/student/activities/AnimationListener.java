/*
 * Shows a view when the animator it listens to starts; the adapter's other callbacks do nothing,
 * so nothing here hides the view again.
 */
package com.evvifen.student.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** CheckoutCenterActivity's fade-in (the screen hands itself and the view): the view is shown as its fade starts. */
class AnimationListener extends AnimatorListenerAdapter {
    private final View view;

    AnimationListener(CheckoutCenterActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at the start rather than the end, so the animation plays on a visible view.
        view.setVisibility(View.VISIBLE);
    }
}
