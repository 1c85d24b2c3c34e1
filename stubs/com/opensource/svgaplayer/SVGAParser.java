// Stand-in for SVGAPlayer's parser (com.opensource.svgaplayer.SVGAParser). No SVGA decoder is part of this build: a
// decode of an asset the app ships completes with a blank entity, anything else reports onError; either is reported
// on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class SVGAParser {

    private static final SVGAParser SHARED = new SVGAParser(null);

    private Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        // The asset is opened only to check that it exists and is never read, so the entity is
        // blank and playCallback is never called. On the shared parser without init, context is
        // null, and the caught exception ends in onError.
        try (InputStream in = context.getAssets().open(name)) {
            report(callback, new SVGAVideoEntity());
        } catch (Exception e) {
            report(callback, null);
        }
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        // This always reports onError without any network access, unlike SVGAPlayer, which
        // downloads and decodes the file at the URL. playCallback is ignored.
        report(callback, null);
    }

    /** onComplete with the entity, or onError when there is none, on the main thread. */
    private static void report(final ParseCompletion callback, final SVGAVideoEntity entity) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            });
        }
    }

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {

        void onPlay(List<File> file);
    }
}
