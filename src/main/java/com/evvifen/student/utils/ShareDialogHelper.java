/*
 * Keeps a ShareBean and an activity, and opens the bean's share board over that activity when show
 * is called.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.view.View;

/**
 * Opens the share board for the platforms and content a ShareBean has set up.
 */
public class ShareDialogHelper {

    private final ShareBean shareBean;
    private final Activity activity;

    public ShareDialogHelper(ShareBean shareBean, Activity activity) {
        this.shareBean = shareBean;
        this.activity = activity;
    }

    /**
     * The board belongs to the activity's window; anchor is that window's view.
     */
    public void show(View anchor) {
        // A finishing activity can no longer host a new window, so the board is skipped then, just
        // as it is when there is no activity or no anchor.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        shareBean.mController.openShare(activity, false);
    }
}
