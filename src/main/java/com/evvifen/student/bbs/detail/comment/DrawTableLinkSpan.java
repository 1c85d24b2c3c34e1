/*
 * Replacement span that hides the spanned characters and draws its own link text in its own color
 * in their place. getSize reports the width of that text under the layout's paint, and draw paints
 * it at the baseline. copy duplicates text, size and color so another span range can reuse them.
 */
package com.evvifen.student.bbs.detail.comment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class DrawTableLinkSpan extends ReplacementSpan {

    private static final String DEFAULT_TEXT = "";
    private static float DEFAULT_TEXT_SIZE = 80;
    private static int DEFAULT_COLOR = Color.BLUE;

    protected String text = DEFAULT_TEXT;//默认为空字符串
    protected float textSize = DEFAULT_TEXT_SIZE;//默认为80
    protected int color = DEFAULT_COLOR;//默认为蓝色

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        // Draws with a new Paint instead of the layout's, so only the color, size, stroke style
        // and anti-aliasing set here apply.
        canvas.drawText(this.text, x, y, p);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        int widthInPixel = (int) paint.measureText(this.text, 0, this.text.length());
        // Measuring overwrites textSize with the layout paint's size, so once laid out, the drawn
        // text uses the size it was measured with and replaces any value from setTextSize.
        textSize = paint.getTextSize();
        return widthInPixel;
    }

    public DrawTableLinkSpan copy() {
        DrawTableLinkSpan newSpan = new DrawTableLinkSpan();
        newSpan.setText(text);
        newSpan.setTextSize(textSize);
        newSpan.setColor(color);
        return newSpan;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }
}
