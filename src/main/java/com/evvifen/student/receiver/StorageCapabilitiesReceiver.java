/*
 * Keeps one process-wide receiver for removable-media mount and eject broadcasts and forwards them
 * to registered listeners as int states. register and unregister attach the receiver to the
 * application context, while listeners are added and removed separately. On each mount or eject it
 * first clears StorageUtil's cached card paths, re-initialises StorageUtil and ensures the app's
 * data folder exists on external storage, then notifies listeners, so they see the refreshed
 * storage state.
 */
package com.evvifen.student.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.file.StorageUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

public final class StorageCapabilitiesReceiver {

    public interface Listener {

        void onStorageState(int state);

    }

    public static final int STATE_EJECT = 1;
    public static final int STATE_MOUNTED = 2;

    private static StorageCapabilitiesReceiver instance;

    /**
     * Null listeners are never stored, since addListener filters them; duplicates are kept and
     * each copy is notified.
     */
    private final ArrayList<Listener> listeners = new ArrayList<>(5);
    private final StorageReceiver storageReceiver;// 存储状态广播接收器

    private StorageCapabilitiesReceiver() {
        storageReceiver = new StorageReceiver();
    }

    public static StorageCapabilitiesReceiver getInstance() {
        if (instance == null) {
            instance = new StorageCapabilitiesReceiver();
        }
        return instance;
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void unregister() {
        try {
            CtoApplication.getInstance().unregisterReceiver(storageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * getExternalFilesDirs can return null entries for unavailable volumes; dir.getPath then
     * throws, the catch prints it and logging stops at that entry.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void logExternalDirs(Context context) {
        try {
            File[] dirs = context.getExternalFilesDirs(null);
            for (File dir: dirs) {
                Logger.d("dirs:" + dir.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other methods here, errors from registerReceiver are not caught and reach the
     * caller.
     */
    public void register() {
        if (CtoApplication.getInstance() != null) {
            final IntentFilter storageFilter = new IntentFilter();
            storageFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            storageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry a file: URI as data, and a filter without a matching data
            // scheme would not receive them.
            storageFilter.addDataScheme("file");
            CtoApplication.getInstance().registerReceiver(storageReceiver, storageFilter);
        }
    }

    private void updateStorageDirs(Context context) {
        try {
            StorageUtil.init(context);

            // getExternalFilesDirs needs KITKAT, so logging is skipped on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                logExternalDirs(context);
            }

            try {
                // Without external storage there is nowhere to create the folder, so it returns
                // early.
                if (!StorageUtil.isExternalAvailable()) {
                    return;
                }

                // Builds <external root>/Android/data/<package>/edu_51cto/ under the app's
                // package-specific area.
                String rootFilePath = StorageUtil.getExternalPath() + "/" + "Android" + "/" + "data" + "/" + context.getPackageName() + "/edu_51cto/";
                StorageUtil.createDirectory(rootFilePath);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储状态广播接收者
     */
    private final class StorageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();

            // Cleared before updating so StorageUtil recomputes the card paths instead of reusing
            // cached ones.
            StorageUtil.sdCardPaths = null;// 每次重新获取
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
                updateStorageDirs(CtoApplication.getInstance());
            }

            for (Listener listener : listeners) {
                // Each listener call has its own try, so one throwing listener does not stop the
                // rest.
                try {
                    if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                        listener.onStorageState(STATE_EJECT);
                    } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                        listener.onStorageState(STATE_MOUNTED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
