/*
 * Runs on a worker thread. It has the fragment count its downloading and unfinished chapters, then
 * posts MSG_RELOAD so the main thread updates the start/stop-all display.
 */
package com.evvifen.student.fragment;

/**
 * Counts the downloading and unfinished chapters off the main thread, then has the fragment show
 * the start/stop-all state for them.
 */
final class StartLoadingTask implements Runnable {

    private final MyDownloadingFragment fragment;

    StartLoadingTask(MyDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.queryCounts();
            // The message is only posted after queryCounts returns normally. If the query throws,
            // the trace is printed and the display keeps its previous state.
            fragment.handler.sendEmptyMessage(MyDownloadingFragment.MSG_RELOAD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
