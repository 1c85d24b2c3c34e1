/*
 * A text span that replaces its characters with a fixed tag string drawn inside a rounded stroked
 * frame, in one colour and text size. getSize measures the tag to set the span width and fills the
 * shared bounds, which draw then reads, so draw relies on getSize having run first.
 */
package com.evvifen.student.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class FrameSpan extends ReplacementSpan {
    private final Paint mPaint;
    private final int color;
    private final String tag;
    /**
     * Both this and ROUND_RECT are static and shared by all instances, so the bounds read in draw
     * come from whichever span was measured last.
     */
    private static Rect bounds = new Rect();
    private int mWidth;
    private final float textSize;
    private static final RectF ROUND_RECT = new RectF();

    public FrameSpan(@ColorInt int color, float textSize, String tag) {
        this.color = color;
        this.textSize = textSize;
        this.tag = tag;
        this.mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    /**
     * The frame's vertical edges come from font metrics alone, not from top or y. Ascent 30,
     * descent 8 and bounds.top -22 give top 16 and bottom 42. The paint is reset after stroking
     * and rebuilt for centred filled text.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        mPaint.setStyle(Paint.Style.STROKE);
        float ascent = Math.abs(paint.ascent());
        float descent = Math.abs(paint.descent());
        ROUND_RECT.set(x, Math.abs(Math.abs(bounds.top) - ascent) * 2,
                x + mWidth, descent + ascent + descent / 2);
        canvas.drawRoundRect(ROUND_RECT, 5, 5, mPaint);
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(tag, x + mWidth / 2f, y, mPaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        mWidth = (int) paint.measureText(tag);
        paint.getTextBounds(tag, 0, tag.length(), bounds);
        return mWidth;
    }
}
