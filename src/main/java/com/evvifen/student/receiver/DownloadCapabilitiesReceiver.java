/*
 * Bridges in-app download broadcasts sent through LocalBroadcastManager to a Listener with
 * success, full-update and per-chapter progress callbacks. register subscribes to the three action
 * strings on the given Context and unregister removes the receiver; both let exceptions reach the
 * caller. Local broadcasts stay inside the process, so only code in this app that sends these
 * actions reaches the listener.
 */
package com.evvifen.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.util.Log;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class DownloadCapabilitiesReceiver {

    /**
     * Senders must use these exact action strings; register adds all three to one filter and
     * onReceive switches on them.
     */
    public static final String ACTION_PROGRESS = "download_handler_progress_cast_action";
    public static final String ACTION_FULL_UPDATE = "download_handler_full_update_cast_action";
    public static final String ACTION_SUCCESS = "download_handler_success_cast_action";

    private final Listener listener;
    private final Context context;
    private final BroadcastReceiver receiver;// 下载广播接收器

    public DownloadCapabilitiesReceiver(Listener listener, Context context) {
        this.listener = listener;
        this.context = context;
        receiver = new DownloadBroadcastReceiver();
    }

    public void unregister() throws Exception {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void register() throws Exception {
        // With a null context nothing is registered and no error is raised.
        if (context != null) {
            final IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(ACTION_PROGRESS);
            downloadFilter.addAction(ACTION_FULL_UPDATE);
            downloadFilter.addAction(ACTION_SUCCESS);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, downloadFilter);
        }
    }

    /**
     * 本地广播接收者
     */
    private final class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);


            // Any exception, including one thrown by a listener callback, is dropped silently with
            // no log.
            try {
                String action = intent.getAction();



                // A null action or listener skips dispatch; a progress broadcast without a
                // chapter_id extra passes null to onProgress.
                if (listener != null && action != null) {
                    switch (action) {
                        case ACTION_PROGRESS: {
                            listener.onProgress(intent.getStringExtra("chapter_id"));
                            break;
                        }
                        case ACTION_FULL_UPDATE: {
                            listener.onFullUpdate();
                            break;
                        }
                        case ACTION_SUCCESS: {
                            Log.i("authMa:","ali-DOWNLOAD_SUCCESS-broadcast");
                            listener.onSuccess();
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {}
        }
    }

    /**
     * Callbacks run on the thread LocalBroadcastManager delivers on, which is the main thread.
     */
    public interface Listener {
        void onSuccess();

        void onFullUpdate();

        void onProgress(String chapterId);
    }
}
