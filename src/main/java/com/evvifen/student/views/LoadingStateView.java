/*
 * Lets a list fragment ask the screen that hosts it for that screen's current loading state.
 */
package com.evvifen.student.views;

/**
 * A screen that tells its list fragments how far its own loading is (3: still loading, so a
 * fragment shows its loading dialog).
 */
public interface LoadingStateView {

    int getLoadingState();
}
