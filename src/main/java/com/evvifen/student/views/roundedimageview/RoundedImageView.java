/*
 * Draws the image through ImageView into an offscreen layer, then erases everything outside a
 * rounded rectangle or oval fitted to the padded content area, and last strokes a border on the
 * same shape pulled in by half its width. shapePath builds that shape for both the mask and the
 * border, reusing one Path and one RectF on every draw.
 */
package com.evvifen.student.views.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evvifen.student.R;

/**
 * An image view whose content area (inside the padding) has rounded corners (riv_corner_radius),
 * or is an oval (riv_oval), with an optional border (riv_border_width, riv_border_color).
 */
public class RoundedImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private boolean oval;
    private float borderWidth;
    private int borderColor = Color.BLACK;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
            cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            borderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
            borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK);
            a.recycle();
        }
        // DST_OUT erases the destination wherever the mask paint draws.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void shapePath(Path path, RectF bounds) {
        path.reset();
        if (oval) {
            path.addOval(bounds, Path.Direction.CW);
        } else {
            path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        rect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        // With no oval and no radius there is nothing to cut, so the costlier layer is skipped.
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
        } else {
            // The layer confines the erasing to the image pixels, leaving whatever is drawn
            // beneath the view untouched.
            int save = canvas.saveLayer(0, 0, width, height, null);
            super.onDraw(canvas);
            // Clears everything outside the rounded shape.
            shapePath(maskPath, rect);
            // The inverse fill makes the path cover the area outside the shape.
            maskPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(maskPath, maskPaint);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            float half = borderWidth / 2f;
            // rect is set afresh on every draw, so this inset does not build up: a border of 6
            // insets by 3, and the stroke then reaches from the content edge to 6 inside it.
            rect.inset(half, half);
            shapePath(maskPath, rect);
            canvas.drawPath(maskPath, borderPaint);
        }
    }
}
