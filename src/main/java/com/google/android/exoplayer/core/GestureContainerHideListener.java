/*
 * Finishes hiding the fragment's gesture container when its hiding animation ends, leaving the
 * container GONE and fully opaque for its next display. The start, cancel and repeat callbacks do
 * nothing.
 */
package com.google.android.exoplayer.core;

import android.animation.Animator;
import android.view.View;

class GestureContainerHideListener implements Animator.AnimatorListener {
    /**
     * Gives access to mGestureContainer; the listener holds no view reference itself.
     */
    final PlayerFragment playerFragment;

    GestureContainerHideListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hidden (GONE) when the animation ends.
        playerFragment.mGestureContainer.setVisibility(View.GONE);
        // Alpha is reset to 1 so that the container is opaque when shown again. A cancelled
        // animation skips this.
        playerFragment.mGestureContainer.setAlpha(1.0f);
    }

    /**
     * Empty, so a cancelled animation leaves the container visible at whatever alpha it had
     * reached.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
