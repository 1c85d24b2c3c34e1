/*
 * Process-wide registry: activities register with addActivity, and exitApp closes them all.
 * Because entries are weak references, the list itself never keeps an activity reachable.
 */
package com.evvifen.student.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities (weakly, so closed ones can go) so the app can close them all at once.
 */
public class AppManager {

    private static AppManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * Created lazily on the first call; the method is synchronized so that two threads cannot
     * create two instances.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Each add also prunes entries whose activity is gone or finishing. If the activity is
        // already listed it returns at that point, so there are no duplicates, but entries after
        // it are left for a later call to prune.
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            } else if (a == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every open activity and ends the process.
     */
    public synchronized void exitApp() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        // The process ends here, so the caller does not get control back.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
