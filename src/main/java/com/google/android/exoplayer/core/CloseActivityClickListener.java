/*
 * Click handler that ends the fragment's host activity.
 */
package com.google.android.exoplayer.core;

import android.view.View;

/**
 * Closes the whole host activity, not just the fragment.
 */
class CloseActivityClickListener implements View.OnClickListener {
    final PlayerFragment playerFragment;

    CloseActivityClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity is called at click time; the listener keeps no activity reference of its
        // own.
        playerFragment.getActivity().finish();
    }
}
