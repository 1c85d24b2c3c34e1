/*
 * Holds update options through setters that return this, so calls can be chained. The getters
 * combine flags rather than echo them: silent turns off dialog, progress and notification, and
 * forceUpdate turns off cancelable. DownloadManager reads only the combined getters.
 */
package com.evvifen.student.utils.appUpdate.config;

import com.evvifen.student.utils.appUpdate.listener.OnButtonClickListener;

/**
 * How an app update is offered and downloaded.
 */
public class UpdateConfiguration {

    /**
     * Defaults: everything is on except silent and forceUpdate.
     */
    private boolean dialogEnabled = true;
    private boolean progressEnabled = true;
    private boolean silent;
    private boolean forceUpdate;
    private boolean cancelable = true;
    private boolean autoInstall = true;
    private boolean resumeDownload = true;
    private boolean notifyEnabled = true;
    private OnButtonClickListener buttonClickListener;

    /** Ask the user before downloading. */
    public UpdateConfiguration setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
        return this;
    }

    public UpdateConfiguration setShowDialog(boolean showDialog) {
        return setDialogEnabled(showDialog);
    }

    /** Show the download progress while downloading. */
    public UpdateConfiguration setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
        return this;
    }

    /** Download without any dialog or notification. */
    public UpdateConfiguration setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /** The user cannot skip the update. */
    public UpdateConfiguration setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * Whether the dialog can be dismissed without pressing a button; isCancelable ignores it while
     * forceUpdate is set.
     */
    public UpdateConfiguration setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Open the installer when the download is complete. */
    public UpdateConfiguration setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    /**
     * When true, DownloadManager sends no new request while its earlier one is still pending,
     * running or paused.
     */
    public UpdateConfiguration setResumeDownload(boolean resumeDownload) {
        this.resumeDownload = resumeDownload;
        return this;
    }

    /** Show a system notification for the download. */
    public UpdateConfiguration setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        return this;
    }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public boolean isDialogEnabled() {
        // Example: dialog enabled with silent true gives false, so the download starts without
        // asking.
        return dialogEnabled && !silent;
    }

    public boolean isProgressEnabled() {
        return progressEnabled && !silent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isCancelable() {
        // A forced update is never cancelable, whatever setCancelable was given.
        return cancelable && !forceUpdate;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isResumeDownload() {
        return resumeDownload;
    }

    public boolean isNotifyEnabled() {
        // DownloadManager also needs its own notify flag to be true before it keeps the
        // notification after completion.
        return notifyEnabled && !silent;
    }

    public OnButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }
}
