/*
 * Supplies drawables to Html.fromHtml. getDrawable returns a UrlDrawable at once, sized as a
 * placeholder square, and Glide fills it in asynchronously. When the bitmap arrives the wrapper's
 * bounds change, and the TextView's text is set again so the layout picks up the new size. An
 * optional cache lets a repeated source reuse a drawable that has already loaded.
 */
package com.evvifen.student.bbs.detail.comment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Loads &lt;img&gt; sources of HTML text in the background. Each image first takes a square of the
 * text size, then is scaled down to fit maxWidth x maxHeight and the text is laid out again.
 * Loaded drawables are kept in the given cache (may be null) by source.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final int maxWidth;
    private final int maxHeight;
    private final int placeholderSize;
    @Nullable
    private final HashMap<String, WeakReference<UrlDrawable>> cache;

    public HtmlHttpImageGetter(TextView container, int maxWidth, int maxHeight, int textSize,
                               @Nullable HashMap<String, WeakReference<UrlDrawable>> cache) {
        this.container = container;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.placeholderSize = textSize;
        this.cache = cache;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (cache != null) {
            WeakReference<UrlDrawable> ref = cache.get(source);
            UrlDrawable cached = ref == null ? null : ref.get();
            // Only entries whose image has already arrived are reused; an entry whose load is
            // still pending gets a fresh request.
            if (cached != null && cached.drawable != null) {
                return cached;
            }
        }
        final UrlDrawable urlDrawable = new UrlDrawable();
        // The layout needs bounds up front to reserve space, so the square of placeholderSize is
        // used until the bitmap replaces it.
        urlDrawable.setBounds(0, 0, placeholderSize, placeholderSize);
        try {
            // Glide.with(container) ties the request to the view's lifecycle, and the load is
            // asynchronous, so this method returns before the image is ready.
            Glide.with(container)
                    .asBitmap()
                    .load(source)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Drawable drawable = new BitmapDrawable(container.getResources(), resource);
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            float scale = 1f;
                            // The width limit is applied first. A 1200x800 image with maxWidth 600
                            // and maxHeight 300 gets scale 0.5, giving 600x400. The height 400
                            // still exceeds 300, so scale becomes 300/800 = 0.375 and the result
                            // is 450x300. A limit of 0 or less turns that check off, and images
                            // are never scaled up.
                            if (maxWidth > 0 && width > maxWidth) {
                                scale = (float) maxWidth / width;
                            }
                            if (maxHeight > 0 && height * scale > maxHeight) {
                                scale = (float) maxHeight / height;
                            }
                            // Truncation could give 0 for a very small scale; at least 1 pixel
                            // keeps the bounds non-empty.
                            int w = Math.max(1, (int) (width * scale));
                            int h = Math.max(1, (int) (height * scale));
                            drawable.setBounds(0, 0, w, h);
                            // Both are set: the inner drawable draws at this size, and the outer
                            // bounds are what the text layout measures.
                            urlDrawable.setBounds(0, 0, w, h);
                            // From here on, draw paints the image in place of the blank
                            // placeholder.
                            urlDrawable.drawable = drawable;
                            // lay the text out again with the real image size
                            container.setText(container.getText());
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } catch (Exception e) {
            // the view's activity is already gone
            e.printStackTrace();
        }
        // The entry is stored before loading finishes. A second lookup of the same source finds
        // it, but because it has no drawable yet, another load starts and the entry is replaced.
        if (cache != null) {
            cache.put(source, new WeakReference<>(urlDrawable));
        }
        return urlDrawable;
    }

    /**
     * Stands in the text for an image until it is loaded, then draws it.
     */
    @SuppressWarnings("deprecation")
    public static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until Glide delivers the bitmap; until then draw paints nothing, which leaves a
         * blank square.
         */
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
