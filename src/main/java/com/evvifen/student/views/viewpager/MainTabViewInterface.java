/*
 * The contract between the main tab host and its pages. Pages call onPageSelected and read which
 * tab is showing.
 */
package com.evvifen.student.views.viewpager;

/**
 * Implemented by the screen that hosts the main tabs, so pages can talk to it.
 */
public interface MainTabViewInterface {

    /** Called when a page wants the host to react to its page being selected. */
    void onPageSelected();

    /** Type name of the tab being shown ("home", "course", "blog", "study", "mine"). */
    String getCurrentTab();

    /** Same as {@link #getCurrentTab()}. */
    default String getTabType() {
        // This default only forwards, so an implementer writes getCurrentTab alone.
        return getCurrentTab();
    }
}
