/*
 * Copies an asset folder to storage on a background thread and reports the outcome on the main
 * thread. getInstance returns one process-wide object, and start launches a thread that runs
 * copyAssets recursively. notifyResult then posts success or the error text through the
 * main-thread Handler to whichever callback is set when the post runs.
 */
package com.evvifen.student.player.newplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's assets (for example "encrypt", which holds the player's
 * encryptedApp.dat) into a folder on storage. The copy runs on its own thread; the result is posted
 * to the main thread, so a callback set right after start() on the main thread receives it.
 */
public class Common {

    /**
     * Created once with the first context passed in; later calls reuse it and ignore their own
     * context.
     */
    private static Common instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every start() on this instance. If two copies run, each result goes to whatever
     * callback is set when that result is posted.
     */
    private FileOperateCallback callback;

    private Common(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Common getInstance(Context context) {
        if (instance == null) {
            instance = new Common(context);
        }
        return instance;
    }

    /**
     * Each call starts a new thread and returns at once. Returning this lets the caller chain
     * setCallback.
     */
    public Common start(final String assetPath, final String destDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyAssets(context.getAssets(), assetPath, new File(destDir));
                    notifyResult(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null message falls back to toString, so a failure is never reported as
                    // null, which notifyResult would treat as success.
                    notifyResult(e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }).start();
        return this;
    }

    public Common setCallback(FileOperateCallback callback) {
        this.callback = callback;
        return this;
    }

    private void notifyResult(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * An asset path that lists children is a folder and is copied entry by entry; any other path
     * is a file and is written over the target.
     */
    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        // Example: if "encrypt" lists encryptedApp.dat, the code creates destDir and recurses with
        // "encrypt/encryptedApp.dat" into destDir/encryptedApp.dat. That path lists no children,
        // so it is copied as a file.
        if (children != null && children.length > 0) {
            // If a folder cannot be created, the whole copy ends with an IOException, which start
            // reports as a failure.
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String child : children) {
                copyAssets(assets, assetPath + "/" + child, new File(target, child));
            }
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing,
            // FileOutputStream throws and the copy fails.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public interface FileOperateCallback {
        void onSuccess();

        void onFailure(String error);
    }
}
