/*
 * Replaces a table's placeholder character with a single run of colored link text. newInstance()
 * copies the template's text, size and color into each new span. getSize then overwrites the size
 * with the line's paint size before draw runs, so the stored size only matters for a span that is
 * drawn without being measured first. The width is the measured link text, so an empty text takes
 * no room.
 */
package com.evvifen.student.views.htmlTextView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws a link text (for example "show table") in place of a table of an HtmlTextView. An empty
 * link text leaves the place blank. The instance given to the text view is a template: each table
 * gets its own newInstance().
 */
public class DrawTableLinkSpan extends ReplacementSpan {

    private static final String DEFAULT_TABLE_LINK_TEXT = "";
    /**
     * Used only until getSize runs: a line painted at 42px replaces 80 with 42.
     */
    private static final float DEFAULT_TEXT_SIZE = 80f;
    private static final int DEFAULT_TEXT_COLOR = Color.BLUE;

    protected String tableLinkText = DEFAULT_TABLE_LINK_TEXT;
    protected float textSize = DEFAULT_TEXT_SIZE;
    protected int textColor = DEFAULT_TEXT_COLOR;

    /**
     * Copies the three settings into a fresh span, so each table's span can be changed without
     * touching the template or the other tables' spans.
     */
    public DrawTableLinkSpan newInstance() {
        DrawTableLinkSpan span = new DrawTableLinkSpan();
        span.setTableLinkText(tableLinkText);
        span.setTextSize(textSize);
        span.setTextColor(textColor);
        return span;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The link is drawn in the text size of the line it is on.
        textSize = paint.getTextSize();
        // Width in pixels of the link text at the line's paint. The font metrics are left
        // untouched, so the line keeps its own height.
        return (int) paint.measureText(tableLinkText, 0, tableLinkText.length());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, @NonNull Paint paint) {
        // A separate paint, so the color and size set here leave the text view's paint alone. The
        // text is drawn on the baseline y.
        Paint linkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linkPaint.setColor(textColor);
        linkPaint.setTextSize(textSize);
        canvas.drawText(tableLinkText, x, y, linkPaint);
    }

    public void setTableLinkText(String tableLinkText) {
        // Null becomes empty, so getSize and draw never see null.
        this.tableLinkText = tableLinkText == null ? "" : tableLinkText;
    }

    /** Same as {@link #setTableLinkText(String)}. */
    public void setLinkText(String linkText) {
        setTableLinkText(linkText);
    }

    /** Same as {@link #setTableLinkText(String)}. */
    public void setContent(String linkText) {
        setTableLinkText(linkText);
    }

    /** Same as {@link #setTableLinkText(String)}. */
    public void setText(String linkText) {
        setTableLinkText(linkText);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
