/*
 * An ImageSpan that adds centred alignment. The real alignment is kept in its own field, and
 * getSize and draw check it first. Any other alignment goes straight to ImageSpan. For centring,
 * getSize makes the line tall enough for the image around the middle of the text, and draw places
 * the image around that same middle, so the two must agree.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * ImageSpan that can also center the image on the text line ({@link #ALIGN_CENTER}), besides the
 * bottom and baseline alignments of ImageSpan.
 */
public class MyImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 2;

    private final int alignment;

    /**
     * @param verticalAlignment ALIGN_BOTTOM (0), ALIGN_BASELINE (1) or ALIGN_CENTER (2)
     */
    public MyImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        // The superclass gets ALIGN_BOTTOM when centring is asked for. The requested value is
        // stored separately, and only getSize and draw act on it.
        super(context, resourceId, verticalAlignment == ALIGN_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        this.alignment = verticalAlignment;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (alignment != ALIGN_CENTER) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            // Grow the line, if needed, so the image fits centered on the text.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int imageHeight = rect.height();
            // Example: ascent -30 and descent 10 give fontHeight 40 and center -10. A 60 px image
            // then needs -40 to 20, so the line's ascent grows to -40 and its descent to 20.
            int center = pfm.ascent + fontHeight / 2;
            fm.ascent = Math.min(pfm.ascent, center - imageHeight / 2);
            fm.descent = Math.max(pfm.descent, center + imageHeight - imageHeight / 2);
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // The width reserved for the span is the right edge of the drawable's bounds.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        if (alignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text between ascent and descent, relative to the baseline y.
        int transY = y + (fm.ascent + fm.descent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        // With ascent -30, descent 10 and a 60 px image, transY is y - 40. The image then spans y
        // - 40 to y + 20, the same range getSize reserved.
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
