/*
 * Keeps DownloadDialogActivity's binder field in step with its binding to the transfer service:
 * the field is set on connect and cleared to null on disconnect.
 */
package com.evvifen.student.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvifen.student.services.FileTransferService;

/**
 * The download dialog's link to the transfer service: hands the service's binder to the dialog
 * while it is bound, so its confirm button can resume the stopped chapters.
 */
class DownloadDialogConnection implements ServiceConnection {
    private final DownloadDialogActivity activity;

    DownloadDialogConnection(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast has no check, so the bound service must return a FileTransferService.MyBinder,
        // or this throws ClassCastException.
        activity.binder = (FileTransferService.MyBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After this the field is null, so code that uses the binder has to expect null.
        activity.binder = null;
    }
}
