/*
 * Draws a ring made of a grey full circle and a white arc with round caps on top of it. The arc
 * starts at the top and sweeps clockwise in proportion to progress out of maxProgress. setProgress
 * stores the value and invalidates, so onDraw repaints with it.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private Paint backgroundPaint; // 背景圆环
    private Paint foregroundPaint; // 绘制白色的进度条
    private Paint textPaint; // 进度文字

    private RectF arcBounds;

    private float progress = 0;
    private float strokeWidth = 9;
    private int maxProgress = 100;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 绘制背景的画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFF7E87A1);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // 绘制白色进度条的画笔
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(0xFFFFFFFF);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // 绘制文字的画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the stroke is subtracted because the stroke is centred on the circle, and this
        // keeps it inside the view; a 200x100 view gives centre (100, 50) and radius 50 - 4.5 =
        // 45.5.
        float radius = Math.min(centerX, centerY) - strokeWidth / 2;

        // 绘制背景
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // 绘制白色进度条
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The -90 start is 12 o'clock and positive sweeps go clockwise, so progress 25 of 100
        // gives 90 degrees, a quarter ring ending at 3 o'clock.
        float sweepAngle = (360f * progress) / maxProgress;
        canvas.drawArc(arcBounds, -90, sweepAngle, false, foregroundPaint);

        // 计算进度文字及其位置（文字本身不绘制）
        String timeText = String.format("%d%%", (int)((progress / maxProgress) * 100));
        float textOffsetY = (textPaint.descent() + textPaint.ascent()) / 2;
    }

    // 更新进度
    public void setProgress(float progress) {
        // The value is not clamped, so onDraw uses it as given against maxProgress, which stays
        // 100.
        this.progress = progress;
        invalidate(); // 触发重新绘制
    }
}
