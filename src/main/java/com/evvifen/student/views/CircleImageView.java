/*
 * Draws the normal image into an offscreen layer, erases every pixel outside a circle centered in
 * the padded area, then strokes an optional ring on top. The ring settings come from XML only:
 * they are read once in the constructor, and no setters exist.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evvifen.student.R;

/**
 * An image view that shows its image center-cropped inside a circle (the largest one that fits
 * inside the padding), with an optional ring around it (civ_border_width, civ_border_color).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private int borderWidth;
    private int borderColor = Color.BLACK;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
            a.recycle();
        }
        // DST_OUT erases the destination wherever this paint draws, which turns the filled path
        // into an eraser.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view that has not been laid out yet draws nothing.
        if (width == 0 || height == 0) {
            return;
        }
        float contentWidth = width - getPaddingLeft() - getPaddingRight();
        float contentHeight = height - getPaddingTop() - getPaddingBottom();
        // Example: 120 by 100 px with no padding gives radius 50 at (60, 50), so the circle fits
        // the shorter side.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;

        // The layer holds only the image, so the erase clears the image's pixels and leaves
        // whatever lies behind the view visible.
        int save = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        // Clears everything outside the circle.
        maskPath.reset();
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Inverse fill covers everything outside the circle instead of inside it.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(save);

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke straddles its path, so the radius is pulled in by half the width. Example:
            // with radius 50 and width 4 the path sits at 48, and the ring spans 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
