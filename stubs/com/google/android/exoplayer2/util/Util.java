// Stand-in for ExoPlayer 2.x's Util (com.google.android.exoplayer2.util.Util): the helpers the app calls.
package com.google.android.exoplayer2.util;

import android.os.Build;
import android.os.Parcel;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** Guesses the stream type from a file name or path: .mpd DASH, .m3u8 HLS, .ism/.isml SmoothStreaming. */
    public static int inferContentType(String fileName) {
        // A null name gives C.TYPE_OTHER here, where ExoPlayer's method lowercases it and throws
        // NullPointerException.
        if (fileName == null) {
            return C.TYPE_OTHER;
        }
        fileName = fileName.toLowerCase(Locale.US);
        if (fileName.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (fileName.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
