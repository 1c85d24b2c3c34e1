/*
 * Runs on a worker thread. It deletes the chapters through
 * MyDownloadingFragment.deleteAllChapters, maps the outcome to one of two message codes, and posts
 * that code to the fragment's handler for the main thread to act on.
 */
package com.evvifen.student.fragment;

/**
 * Deletes the picked chapters off the main thread and reports the result to the fragment, if it
 * is still attached.
 */
final class DeleteTask implements Runnable {

    private final MyDownloadingFragment fragment;

    DeleteTask(MyDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int result;
        // Any exception from the delete, not only I/O errors, becomes the failure message. The
        // stack trace is printed and nothing is rethrown.
        try {
            fragment.deleteAllChapters();
            result = MyDownloadingFragment.MSG_DELETE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = MyDownloadingFragment.MSG_DELETE_FAILURE;
        }
        // The handler is read once into a local, so the null check and the send use the same
        // reference even if the field changes in between. When it is null, no result is sent at
        // all.
        MyDownloadingFragment.FragmentHandler handler = fragment.handler;
        if (handler != null) {
            handler.sendEmptyMessage(result);
        }
    }
}
