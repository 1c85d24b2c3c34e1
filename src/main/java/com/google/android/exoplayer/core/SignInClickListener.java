/*
 * Click handler that opens SignInActivity for a result.
 */
package com.google.android.exoplayer.core;

import android.content.Intent;
import android.view.View;

import com.evvifen.student.activities.SignInActivity;

/**
 * Started from the activity, so the result for request code 147 reaches the activity's
 * onActivityResult.
 */
class SignInClickListener implements View.OnClickListener {
    final PlayerFragment playerFragment;

    SignInClickListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's activity serves as both the Intent's context and the caller, so the
        // result is not delivered to the fragment's own callback.
        playerFragment.getActivity().startActivityForResult(new Intent(playerFragment.getActivity(), SignInActivity.class), 147);
    }
}
