/*
 * One shared instance is configured through chained setters and then started. start either shows a
 * confirmation dialog or calls download directly. download enqueues the APK with the system
 * download service, records the request id, and registers a completion receiver once. That
 * receiver, on seeing the matching id, unregisters itself and opens the installer. Fields persist
 * between uses, so values set earlier stay in force unless set again.
 */
package com.evvifen.student.utils.appUpdate.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.evvifen.student.utils.appUpdate.config.UpdateConfiguration;
import com.evvifen.student.utils.appUpdate.listener.OnButtonClickListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Offers a new app version and downloads its APK with the system download service, then opens the
 * installer.
 */
public class DownloadManager {

    /**
     * Lives for the process; every getInstance call returns this same object.
     */
    private static DownloadManager instance;

    /**
     * Held weakly so the singleton does not keep a closed activity alive. appContext is used for
     * the download and the receiver, since it outlives the activity.
     */
    private WeakReference<Context> contextRef;
    private Context appContext;
    private String url;
    private String fileName = "update.apk";
    private String description;
    private String versionName;
    private int iconRes;
    private boolean notify = true;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    /**
     * -1 means nothing has been enqueued. Each enqueue overwrites it, so completion of an older
     * request is ignored.
     */
    private long downloadId = -1;
    /**
     * Non-null while a receiver is registered; this keeps registration to one receiver at a time.
     */
    private BroadcastReceiver completeReceiver;

    /**
     * The context should be the activity the update dialog is shown over.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        // Each call replaces the context, so the latest caller's activity hosts the dialog.
        instance.contextRef = new WeakReference<>(context);
        instance.appContext = context.getApplicationContext();
        return instance;
    }

    public DownloadManager setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadManager setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** What the new version brings; shown in the dialog. */
    public DownloadManager setDescription(String description) {
        this.description = description;
        return this;
    }

    public DownloadManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /** Icon of the update dialog. */
    public DownloadManager setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DownloadManager setIconRes(int iconRes) {
        return setIcon(iconRes);
    }

    /** Show the download in the notification area. */
    public DownloadManager setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }

    public DownloadManager setShowNotification(boolean show) {
        return setNotify(show);
    }

    /**
     * A null configuration is ignored and the previous one is kept.
     */
    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        if (configuration != null) {
            this.configuration = configuration;
        }
        return this;
    }

    /**
     * Asks the user first when the configuration wants a dialog (and an activity is at hand),
     * otherwise starts downloading at once.
     */
    public void start() {
        // Without a URL the call returns quietly: no dialog, no download, no listener call.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = contextRef == null ? null : contextRef.get();
        // Showing a dialog over a finishing activity can fail, so a finishing activity, or a
        // context that is not an activity, makes the download start without asking.
        if (configuration.isDialogEnabled() && context instanceof Activity && !((Activity) context).isFinishing()) {
            showDialog((Activity) context);
        } else {
            download();
        }
    }

    private void showDialog(Activity activity) {
        final OnButtonClickListener listener = configuration.getButtonClickListener();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(versionName) ? "发现新版本" : "发现新版本 " + versionName)
                .setMessage(description)
                .setCancelable(configuration.isCancelable())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onButtonClick(OnButtonClickListener.UPDATE);
                        }
                        download();
                    }
                });
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        // For a forced update there is no later button and no cancel listener. Since isCancelable
        // is then false, pressing update is the only way out of the dialog.
        if (!configuration.isForceUpdate()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onButtonClick(OnButtonClickListener.CANCEL);
                    }
                }
            });
            // Dismissing by back key or outside touch also reports CANCEL, so the listener hears
            // CANCEL whether the user used the button or not.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onButtonClick(OnButtonClickListener.CANCEL);
                    }
                }
            });
        }
        builder.show();
    }

    private void download() {
        // The application context is used because the download can finish after the activity is
        // gone.
        final Context context = appContext;
        android.app.DownloadManager dm = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        // With resume on and the recorded request still pending, running or paused, no second
        // request is sent.
        if (configuration.isResumeDownload() && isRunning(dm, downloadId)) {
            // The earlier request is still going (the system resumes it by itself).
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File target = dir == null ? null : new File(dir, fileName);
        if (target != null && target.exists()) {
            // A copy from an earlier download would make the new file get another name.
            target.delete();
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        if (!TextUtils.isEmpty(description)) {
            request.setDescription(description);
        }
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays after completion only when both this class's notify flag and the
        // configuration allow it. Otherwise it shows only while the download runs.
        request.setNotificationVisibility(notify && configuration.isNotifyEnabled()
                ? android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : android.app.DownloadManager.Request.VISIBILITY_VISIBLE);
        // Same app-specific Downloads folder and name as target above, so the delete above clears
        // the exact path this request writes to.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The id is stored before the receiver exists, and the receiver reads the field when a
        // broadcast arrives, so it always compares against the latest request.
        downloadId = dm.enqueue(request);
        registerCompleteReceiver(context);
    }

    private static boolean isRunning(android.app.DownloadManager dm, long id) {
        // No request recorded yet, so nothing can be running.
        if (id == -1) {
            return false;
        }
        android.database.Cursor c = dm.query(new android.app.DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return false;
        }
        try {
            // An id the service no longer knows counts as not running, which lets a new request go
            // out.
            if (!c.moveToFirst()) {
                return false;
            }
            int status = c.getInt(c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
            return status == android.app.DownloadManager.STATUS_RUNNING
                    || status == android.app.DownloadManager.STATUS_PENDING
                    || status == android.app.DownloadManager.STATUS_PAUSED;
        } finally {
            c.close();
        }
    }

    private void registerCompleteReceiver(Context context) {
        // If a receiver from an earlier call is still waiting, it is reused; it will match the new
        // downloadId, because it reads the field at receive time.
        if (completeReceiver != null) {
            return;
        }
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Ignores completions of any other request, including earlier ones from this
                // class.
                if (id != downloadId) {
                    return;
                }
                try {
                    // Unregistered on the application context, the same context it was registered
                    // on. A failure is only logged, and the code carries on.
                    ctx.getApplicationContext().unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared so that the next download registers a fresh receiver.
                completeReceiver = null;
                if (configuration.isAutoInstall()) {
                    install(ctx, id);
                }
            }
        };
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 an export flag can be given. It is set to exported so the broadcast from the
        // system download service can reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(completeReceiver, filter);
        }
    }

    private void install(Context context, long id) {
        android.app.DownloadManager dm = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getUriForDownloadedFile returns null for a failed or unknown download, and then nothing
        // is installed.
        Uri apk = dm == null ? null : dm.getUriForDownloadedFile(id);
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an activity. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If no activity can open the APK, the error is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
