/*
 * Draws its image clipped to a rounded rectangle instead of letting the image view paint it. Every
 * image setter turns the source into a Bitmap. updateShader wraps that bitmap in a BitmapShader,
 * sizes viewRect from the view minus padding and has updateMatrix fit the bitmap by scale type.
 * onDraw fills one rounded rectangle with that shader paint. The base constructor can reach the
 * setters before init() has run, so until initialized is set they only mark pendingUpdate, which
 * init() then carries out.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;

public class CornerImageView extends AppCompatImageView {
    /**
     * Used by init() only when no scale type was stored during construction, so by default the
     * bitmap stretches to fill both axes.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.FIT_XY;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF viewRect = new RectF();
    private final RectF roundRect = new RectF();
    // 圆角半径
    private float radius;
    /**
     * initialized stays false while the superclass constructor runs; pendingUpdate records that a
     * setter asked for a shader during that time.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    // 计算出来的使用参数
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Kept here rather than in ImageView, since setScaleType below stores it without calling
     * super. Only CENTER, CENTER_INSIDE, CENTER_CROP and FIT_XY change the shader matrix.
     */
    private ScaleType scaleType;

    public CornerImageView(Context context) {
        super(context);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Convert a {@link Drawable} into a {@link Bitmap}.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable hands back its own bitmap, so nothing is drawn into a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A color has no intrinsic size, so a 2x2 bitmap holds it, and the matrix scaling or
            // the CLAMP edge extension covers the rest of the view.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                // Drawables without an intrinsic size report -1, which makes createBitmap throw;
                // the catch below then yields null and nothing is drawn.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView,
                defStyleAttr, 0);
        // Reads the first attribute of the styleable, with 5dp converted to pixels as the default
        // radius.
        radius = a.getDimensionPixelOffset(0, DisplayUtil.dpToPx(context, 5.0F));
        a.recycle();
    }

    private void updateShader() {
        // Reached from a setter called during the superclass constructor; init() replays the
        // request.
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        // Skipped only when both sides are zero; onSizeChanged calls back once the view has a
        // size.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no bitmap the shader is left as is, but onDraw returns early, so invalidate clears
        // what was drawn.
        if (bitmap == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setAntiAlias(true);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        // This is the content size without padding, and updateMatrix fits the bitmap to this box.
        viewRect.set(0f, 0f, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() -
                getPaddingTop() - getPaddingBottom());

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float dx = 0;
        float dy = 0;

        final float height = viewRect.height();
        final float width = viewRect.width();

        float scale;

        // Float copies of the cached sizes keep the divisions below from truncating.
        final float bitmapWidth = this.bitmapWidth;
        final float bitmapHeight = this.bitmapHeight;

        // Resetting to identity means any other scale type draws the bitmap unscaled from the top
        // left.
        matrix.set(null);

        if (ScaleType.CENTER == scaleType) {
            matrix.setTranslate(Math.round((width - bitmapWidth) * 0.5f), Math.round((height -
                    bitmapHeight) * 0.5f));
        } else if (ScaleType.CENTER_INSIDE == scaleType) {
            // A bitmap that already fits is not enlarged. Example: a 200x50 bitmap in a 100x100
            // box gives scale min(0.5, 2) = 0.5, dx = round(0) = 0 and dy = round(37.5) = 38.
            if (bitmapWidth <= width && bitmapHeight <= height) {
                scale = 1.0f;
            } else {
                scale = Math.min(width / bitmapWidth, height / bitmapHeight);
            }

            dx = Math.round((width - bitmapWidth * scale) * 0.5f);
            dy = Math.round((height - bitmapHeight * scale) * 0.5f);

            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
        } else if (ScaleType.CENTER_CROP == scaleType) {
            // This cross-multiplied test is true when the bitmap's aspect is wider than the box's.
            // Example: a 100x100 bitmap in a 200x100 box gives 10000 < 20000, so scale = 2 and dy
            // = (100 - 200) / 2 = -50, cropping top and bottom.
            if ((bitmapWidth * height) > (width * bitmapHeight)) {
                scale = height / bitmapHeight;
                dx = (width - bitmapWidth * scale) * 0.5f;
            } else {
                scale = width / bitmapWidth;
                dy = (height - bitmapHeight * scale) * 0.5f;
            }

            matrix.setScale(scale, scale);
            matrix.postTranslate(Math.round(dx), Math.round(dy));
        } else if (ScaleType.FIT_XY == scaleType) {
            // Each axis scales on its own, so the aspect ratio is not kept.
            matrix.setScale(width / bitmapWidth, height / bitmapHeight);
        }

        // updateMatrix is only called from updateShader after the shader is created.
        shader.setLocalMatrix(matrix);
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        // The size matches viewRect, and the rectangle starts at the canvas origin.
        roundRect.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() -
                getPaddingTop() - getPaddingBottom());

        canvas.drawRoundRect(roundRect, radius, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // The base setter has already resolved the resource, so the bitmap is taken from the
        // drawable it installed.
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap so onDraw draws nothing.
        bitmap = (uri != null) ? getBitmapFromDrawable(getDrawable()) : null;
        updateShader();
    }

    public void setRadius(float radius) {
        // An unchanged radius skips the rebuild; a new one rebuilds the shader, which ends in
        // invalidate.
        if (radius == this.radius) {
            return;
        }
        this.radius = radius;
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The type is not passed to ImageView, and nothing here rebuilds the matrix, so it takes
        // effect at the next updateShader.
        this.scaleType = scaleType;
    }

    private void init() {
        if (scaleType == null) {
            setScaleType(DEFAULT_SCALE_TYPE);
        }
        initialized = true;

        // Replays the shader build that was requested before initialization finished.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }
}
