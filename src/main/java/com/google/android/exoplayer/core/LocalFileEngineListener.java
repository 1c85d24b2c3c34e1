/*
 * Turns the local file engine's outcomes into fragment actions. For both online and local content
 * the engine supplies a content key, and mContentLocal then chooses between the fragment's remote
 * or specific-chapter path and startPlay. A failed request closes the dialog, and the quit button
 * ends the activity.
 */
package com.google.android.exoplayer.core;

import android.net.Uri;

import com.google.android.exoplayer.core.local.LocalFilePlayerEngine;

/**
 * Callbacks from the local file engine.
 */
class LocalFileEngineListener implements LocalFilePlayerEngine.LocalFileEnginListener {
    final PlayerFragment playerFragment;

    LocalFileEngineListener(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    /**
     * Left empty, so the engine's play-list requests have no effect here.
     */
    @Override
    public void onRequestPlayList() {
    }

    @Override
    public void onRequestFailed() {
        playerFragment.closeDialog();
    }

    @Override
    public void onPlayOnLine(String contentKey) {
        // The content key is stored first because both branches read mContentKey.
        playerFragment.mContentKey = contentKey;
        if (!playerFragment.mContentLocal) {
            // For non-local content the chapter is fetched remotely, with the key already stored.
            playerFragment.getRemoteChapter(playerFragment.mChapter);
        } else {
            playerFragment.startPlay();
        }
    }

    @Override
    public void onPlayLocal(String contentKey, Uri uri) {
        playerFragment.mContentKey = contentKey;
        // The Uri is kept in tempUri whichever branch runs; the online callback sets no Uri.
        playerFragment.tempUri = uri;
        if (!playerFragment.mContentLocal) {
            // The same uri is passed as both low and high quality, with mobileNetWork false.
            playerFragment.playSpecificChapter(uri, uri, playerFragment.mContentKey, playerFragment.mChapter, false);
        } else {
            playerFragment.startPlay();
        }
    }

    @Override
    public void onQuitButtonPress() {
        // Ends the host activity, not only the fragment.
        playerFragment.getActivity().finish();
    }
}
