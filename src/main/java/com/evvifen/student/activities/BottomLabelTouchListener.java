/*
 * Returns true for every touch on the bottom edit bar, so those touches are consumed and never
 * reach the list beneath it.
 */
package com.evvifen.student.activities;

import android.view.MotionEvent;
import android.view.View;

/** RecordOrFavouriteCommonActivity's bottom edit bar keeps its touches from the list below it. */
class BottomLabelTouchListener implements View.OnTouchListener {
    private final RecordOrFavouriteCommonActivity activity;

    BottomLabelTouchListener(RecordOrFavouriteCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
