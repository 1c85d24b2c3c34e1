/*
 * Groups the listener interfaces used by the older dialogs.
 */
package com.evvifen.student.dialog;

/**
 * Listeners of the older screens' dialogs.
 */
public class DialogListeners {

    /** The OK button of a tip or alert dialog was pressed. */
    public interface OkClickListener {
        void onClickOK();
    }
}
