/*
 * Draws a text range as a filled rounded badge with its label centered in white, sized from fixed
 * dp and sp values. The constructor resolves the color resource, the sizes and the badge width
 * once. getSize then reports that width plus a trailing gap, and draw centers the badge vertically
 * on the line's font box using the passed paint's metrics. For empty text nothing else is set up:
 * width and spacing stay zero, so the span takes no room and draw returns at once.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Replaces its text range with a rounded badge of the given color resource, with the label drawn centered
 * in white.
 */
public class IconTextSpan extends ReplacementSpan {
    /**
     * Stored even for empty text so setSpacing can still convert dp later.
     */
    private Context context;
    private Paint backgroundPaint;//背景画笔
    private Paint textPaint;//文字画笔
    private int color;//背景颜色
    private int textColor;//文字颜色
    private String text; //显示的文字
    /**
     * Gap in pixels that getSize adds after the badge; 2 dp unless changed by setSpacing.
     */
    private float spacing;//圆角左右间隔
    /**
     * Set to 100 dp and used only as the corner radius in draw.
     */
    private float maxWidth;
    private float width;
    private float height;
    private float textSize;//文字大小

    /**
     * @param color 文字背景色 (color resource id)
     * @param text  文字内容
     */
    public IconTextSpan(Context context, int color, String text) {
        if (TextUtils.isEmpty(text)) {
            this.context = context.getApplicationContext();
            return;
        }
        // Order matters: init sets textSize and height, which measureWidth reads.
        init(context, color, text);
        width = measureWidth(text);
        initPaints();
    }

    private void initPaints() {
        this.backgroundPaint = new Paint();
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        this.textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (TextUtils.isEmpty(this.text)) return;
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Centers the badge on the line's text box, e.g. ascent -30, descent 8 and height 32 give
        // oy = (38 - 32) / 2 + y - 30 = y - 27.
        float oy = (textHeight - height) / 2 + y + fm.ascent;
        final RectF oval = new RectF(x, oy, x + width, oy + height);// 设置个新的长方形
        canvas.drawRoundRect(oval, maxWidth, maxWidth, backgroundPaint);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the label's font box inside the badge; top is negative, so subtracting it moves
        // from the box top down to the baseline.
        float ty = oy + (height - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
        // With center alignment this x is the middle of the label, so it sits at the badge's
        // horizontal center.
        float tx = x + width / 2;
        canvas.drawText(this.text, tx, ty, textPaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Leaves the font metrics untouched, so the badge does not change line height; the
        // fractional part of width plus spacing is dropped.
        return (int) (width + spacing);
    }

    private void init(Context context, int color, String text) {
        this.context = context.getApplicationContext();
        this.color = ContextCompat.getColor(this.context, color);
        this.text = text;
        // Badge height is fixed at 16 dp whatever the size of the surrounding text.
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.context.getResources().getDisplayMetrics());

        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.context.getResources().getDisplayMetrics());
        //文字大小
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.context.getResources().getDisplayMetrics());
        //文字颜色
        textColor = Color.parseColor("#ffffff");
    }

    /**
     * 求圆角的宽度
     */
    private float measureWidth(String text) {
        // Longer labels get their measured bounds plus 6 dp on each side, e.g. 30 px bounds at
        // density 2 give 30 + 12 * 2 = 54 px; a single character gets a width equal to the height,
        // a 16 dp square.
        if (text.length() > 1) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.context.getResources().getDisplayMetrics());
            return rect.width() + x * 2;
        } else {
            return height;
        }
    }

    /**
     * The argument is in dp and is converted with the context stored at construction.
     */
    public void setSpacing(int spacing) {
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, this.context.getResources().getDisplayMetrics());
    }
}
