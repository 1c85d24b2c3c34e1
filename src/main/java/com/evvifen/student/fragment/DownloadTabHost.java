/*
 * Lets the download container ask the tab screen how it was opened, and set the download count
 * badge on that screen.
 */
package com.evvifen.student.fragment;

/**
 * The tab screen a DownloadContainerFragment sits in (the older version's MainActivity, which
 * stays out of the build): whether it was opened onto the downloading list and at which row, and
 * its download count badge.
 */
public interface DownloadTabHost {

    boolean isOpenDownloading();

    /**
     * Gives the row to show when isOpenDownloading reports that the screen opened onto the
     * downloading list.
     */
    int getDownloadingPosition();

    void hideDownloadBadge();

    /**
     * Shows count on the badge, while hideDownloadBadge removes the badge entirely.
     */
    void updateDownloadBadge(int count);
}
