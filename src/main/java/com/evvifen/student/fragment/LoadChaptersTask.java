/*
 * Runs on a worker thread. It fills the fragment's chapters through queryChapters, then posts two
 * messages so the main thread redraws the list and closes the loading dialog.
 */
package com.evvifen.student.fragment;

/**
 * Loads the list's chapters off the main thread, then hands them to the adapter and closes the
 * loading dialog.
 */
final class LoadChaptersTask implements Runnable {

    private final MyDownloadingFragment fragment;

    LoadChaptersTask(MyDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.queryChapters();
            // The list is refreshed before the dialog is dismissed, so the dialog only closes once
            // the new rows are queued. The handler is not null-checked here, unlike in DeleteTask.
            fragment.handler.sendEmptyMessage(MyDownloadingFragment.MSG_REFRESH_LIST);
            fragment.handler.sendEmptyMessage(MyDownloadingFragment.MSG_DISMISS_DIALOG);
        } catch (Exception e) {
            // If the query or a send throws, neither message is posted, so the loading dialog
            // stays open.
            e.printStackTrace();
        }
    }
}
