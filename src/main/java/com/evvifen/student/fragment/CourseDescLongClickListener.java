/*
 * Makes long presses on the training description page do nothing.
 */
package com.evvifen.student.fragment;

import android.view.View;

/**
 * Consumes long presses on the training description page, so no text selection or copy menu
 * comes up over it.
 */
class CourseDescLongClickListener implements View.OnLongClickListener {

    /**
     * The fragment argument is not stored, so the listener holds no state.
     */
    CourseDescLongClickListener(TrainingDetailFragment fragment) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so the view's own long-press behaviour
        // never runs.
        return true;
    }
}
