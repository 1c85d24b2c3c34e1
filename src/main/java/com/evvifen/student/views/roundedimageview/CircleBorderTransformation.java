/*
 * A Glide bitmap transformation that circle-crops the image with TransformationUtils and, when
 * borderWidth is positive, strokes a ring just inside the edge of the cropped bitmap. equals,
 * hashCode and updateDiskCacheKey all depend on the same width and color, so Glide caches one
 * result per setting.
 */
package com.evvifen.student.views.roundedimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to a circle and draws a ring of the given width and
 * color on its edge.
 */
public class CircleBorderTransformation extends BitmapTransformation {

    /**
     * Fixed prefix of the hash and the disk cache key, which keeps this transformation's cached
     * bitmaps apart from those of others.
     */
    private static final String ID = "com.evvifen.student.views.roundedimageview.CircleBorderTransformation";

    private final float borderWidth;
    private final int borderColor;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBorderTransformation(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (borderWidth <= 0) {
            return circle;
        }
        Canvas canvas = new Canvas(circle);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        // A stroke is centred on its path, so the radius is pulled in by half the width: size 100
        // and width 4 give radius 48, a ring from 46 to 50.
        float radius = size / 2f - borderWidth / 2f;
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius, borderPaint);
        // Detaches the canvas from the bitmap that is returned.
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleBorderTransformation)) {
            return false;
        }
        CircleBorderTransformation other = (CircleBorderTransformation) o;
        return other.borderWidth == borderWidth && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(borderWidth) * 17 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Width and color are appended as text to the ID, matching the fields compared in equals.
        messageDigest.update((ID + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
