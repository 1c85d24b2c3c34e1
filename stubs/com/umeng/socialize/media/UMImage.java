// Stand-in for Umeng Share's image media (com.umeng.socialize.media.UMImage): keeps the image source.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    /**
     * This stub ignores the Context in every constructor and only keeps the source. The real
     * UMImage uses the Context to load the image, and a resource id cannot be read without one.
     */
    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

}
