/*
 * Rounds the corners of images loaded through Glide: Glide calls transform, which first
 * center-crops the bitmap to the target size through the parent class and then paints the crop
 * into a second bitmap of the same size, clipped to a rounded rectangle. The radius is fixed when
 * the object is built, and updateDiskCacheKey, equals and hashCode are what let Glide cache and
 * compare the transformation.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide支持四角(圆角)图片
 * 示例：
 * GlideApp.with(mContext)
 * .load(" ")
 * .transform(new RoundedCornersTransformation(mContext))
 * .into(itemView.newDirective)
 */
public class RoundedCornersTransformation extends CenterCrop {

    /**
     * Corner radius used by this instance.
     */
    private float radius =0f;
    private static final String CLASS_NAME="com.bumptech.glide.load.resource.bitmap.CenterCrop";
    /**
     * Encoded once with Glide's key charset and written first into every disk cache key.
     */
    private static final byte[] ID_BYTES=CLASS_NAME.getBytes(Key.CHARSET);

    /**
     * Uses a default radius of 3.
     */
    public RoundedCornersTransformation(Context context){
        this(context,3);
    }

    /**
     * The int radius is kept as a float, which is what drawRoundRect and the cache key take.
     */
    public RoundedCornersTransformation(Context context,int radius){
        this.radius=radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop runs first, so the rounded corners fall on the final outWidth × outHeight
        // bitmap rather than on the uncropped source.
        return roundCorners(pool,super.transform(pool,toTransform,outWidth,outHeight));
    }

    /**
     * Returns null for a null input; otherwise returns a new ARGB_8888 bitmap with the same size
     * as the source.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap source){
        if(source==null) return null;
        // Reuses a pooled bitmap of the right size when Glide has one, and allocates a new bitmap
        // only when the pool returns null.
        Bitmap result=pool.get(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        if(result==null){
            result=Bitmap.createBitmap(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        }

        Canvas canvas=new Canvas(result);

        Paint paint=new Paint();
        // The shader fills the shape with the source pixels at the same coordinates, so drawing
        // one rounded rectangle copies the image and clips its corners in a single step.
        paint.setShader(new BitmapShader(source,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF=new RectF(0f,0f,source.getWidth(),source.getHeight());
        canvas.drawRoundRect(rectF,radius,radius,paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CLASS_NAME and the radius feed the cache key.
        messageDigest.update(ID_BYTES);
        // Adds the radius as 4 big-endian bytes, so transformations with different radii get
        // different cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        // Only a RoundedCornersTransformation with the same radius compares equal to this one.
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, which stays consistent with equals because equal
        // objects always share it.
        return CLASS_NAME.hashCode();
    }
}
