/*
 * Keeps LoaddingActivity's binder field in step with its binding to the download service while the
 * binding lasts.
 */
package com.evvifen.student.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvifen.student.download.DownloadService;

/** LoaddingActivity's binding to the download service: keeps its binder while bound. */
class FileServiceConnection implements ServiceConnection {
    private final LoaddingActivity activity;

    FileServiceConnection(LoaddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a DownloadService.MyBinder is stored; any other binder leaves the field as it was.
        if (service instanceof DownloadService.MyBinder) {
            activity.binder = (DownloadService.MyBinder) service;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared when the connection is lost, so code that uses the binder has to expect null.
        activity.binder = null;
    }
}
