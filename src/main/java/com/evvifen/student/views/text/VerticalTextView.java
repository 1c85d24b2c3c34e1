/*
 * Replaces TextView's layout and drawing. onMeasure sizes the view as a single column of
 * characters, and onDraw draws them one per row. Both use lineHeight, so the measured and drawn
 * heights agree. TextView's own text drawing is never called.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows its text vertically: one character under the other, top to bottom, each centered
 * horizontally, using the view's text size and color.
 */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height of one character row is the font's ascent to descent plus the view's extra line
     * spacing. The line spacing multiplier is not applied.
     */
    private float lineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent + getLineSpacingExtra();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextPaint paint = getPaint();
        CharSequence text = getText();
        float maxCharWidth = 0;
        // The width comes from the widest single character, so a column of mixed widths still
        // fits.
        for (int i = 0; i < text.length(); i++) {
            maxCharWidth = Math.max(maxCharWidth, paint.measureText(text, i, i + 1));
        }
        int width = (int) Math.ceil(maxCharWidth) + getPaddingLeft() + getPaddingRight();
        // Example: 4 characters with a row height of 20.5 px give 82 px plus vertical padding.
        // Empty text gives padding only, then the suggested minimum applies.
        int height = (int) Math.ceil(lineHeight(paint) * text.length()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // The color is read on every draw, so state-dependent text colors follow the view's
        // current state.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float lineHeight = lineHeight(paint);
        // This is the horizontal middle of the content area. Each character starts half its own
        // width to the left of it.
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Ascent is negative, so the first row's top sits at the top padding. Each later baseline
        // is one lineHeight lower.
        float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
        for (int i = 0; i < text.length(); i++) {
            float charWidth = paint.measureText(text, i, i + 1);
            canvas.drawText(text, i, i + 1, centerX - charWidth / 2f, baseline, paint);
            baseline += lineHeight;
        }
    }
}
