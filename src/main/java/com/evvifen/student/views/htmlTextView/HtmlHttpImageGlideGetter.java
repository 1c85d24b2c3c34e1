/*
 * Gives Html.fromHtml image drawables that are filled in later. getDrawable returns an empty
 * UrlDrawable at once and starts a Glide bitmap load tied to the container. When the bitmap
 * arrives, its size is fitted to the width and both drawables get those bounds. The loaded
 * drawable is then stored inside the placeholder, and setting the text again makes the layout
 * measure the image spans anew.
 */
package com.evvifen.student.views.htmlTextView;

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

import java.net.URI;

/**
 * Loads the images of an HtmlTextView with Glide. Each image takes no room until it is loaded;
 * then it is scaled to the given width (always with matchParentWidth, otherwise only when wider)
 * and the text is laid out again. Relative sources are resolved against baseUrl when given.
 */
public class HtmlHttpImageGlideGetter implements Html.ImageGetter {

    private final TextView container;
    private final URI baseUri;
    private final boolean matchParentWidth;
    private final int width;

    /**
     * @param container        text view showing the HTML
     * @param baseUrl          base for relative image sources, or null
     * @param matchParentWidth whether every image is scaled to width
     * @param width            width to fit images to in pixels; 0 or less means the view's width
     */
    public HtmlHttpImageGlideGetter(TextView container, String baseUrl, boolean matchParentWidth, int width) {
        this.container = container;
        this.matchParentWidth = matchParentWidth;
        this.width = width;
        URI uri = null;
        if (baseUrl != null) {
            try {
                // A malformed base URL is logged and left null, so sources are then loaded as
                // written.
                uri = URI.create(baseUrl);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        this.baseUri = uri;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        String url = source;
        if (baseUri != null && source != null) {
            try {
                // Standard URI resolution: with base path /x/page.html, the source img/a.png
                // becomes /x/img/a.png, and absolute sources stay as they are. A failed resolve
                // keeps the raw source.
                url = baseUri.resolve(source).toString();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Glide.with(container).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(container.getResources(), resource);
                // A given width wins. Otherwise the view's content width at the moment the image
                // arrives is used, which is 0 or less before the view is laid out.
                int maxWidth = width > 0 ? width
                        : container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                int imageWidth = resource.getWidth();
                int imageHeight = resource.getHeight();
                // Scaling keeps the aspect ratio. With maxWidth 300, a 600x400 bitmap becomes
                // 300x200. A 200x100 bitmap stays as it is, unless matchParentWidth is set, which
                // makes it 300x150. With no usable width, the bitmap's own pixel size is kept.
                if (maxWidth > 0 && imageWidth > 0 && (matchParentWidth || imageWidth > maxWidth)) {
                    imageHeight = Math.round(imageHeight * (maxWidth / (float) imageWidth));
                    imageWidth = maxWidth;
                }
                drawable.setBounds(0, 0, imageWidth, imageHeight);
                // The image span reports the placeholder's bounds to the layout, so they must be
                // set before the text is laid out again.
                urlDrawable.setBounds(0, 0, imageWidth, imageHeight);
                urlDrawable.drawable = drawable;
                // Lays the text out again with the image's real size.
                container.setText(container.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /** Placeholder returned at once and filled in when the image arrives. */
    public static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until the load finishes, so draw paints nothing before then.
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
