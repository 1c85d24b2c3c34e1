/*
 * Receives UPDATE or CANCEL from DownloadManager's dialog, which passes one of the two constants
 * as id.
 */
package com.evvifen.student.utils.appUpdate.listener;

/**
 * Told which button of the update dialog was pressed.
 */
public interface OnButtonClickListener {

    /** The update button. */
    int UPDATE = 0;
    /** The cancel button (or the dialog closed without updating). */
    int CANCEL = 1;

    void onButtonClick(int id);
}
