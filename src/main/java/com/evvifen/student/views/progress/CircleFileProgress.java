/*
 * Draws a circular progress indicator: a gray ring once progress is non-zero, an arc swept
 * clockwise from the top in proportion to progress over max, and two filled bars only in bar mode.
 * setProgress and setMax redraw at once, while setMode and setGreenColor wait for the next redraw.
 * All drawing shares one Paint and one RectF, so onDraw has to run drawProgressArc before
 * drawMode: the arc resets the paint and creates the rectangle that the bars reuse.
 */
package com.evvifen.student.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evvifen.student.R;

public class CircleFileProgress extends View {
    public final static int MODE_BARS = 1;
    public final static int MODE_TRIANGLE = 2;
    public final static int MODE_LINES = 3;
    private float strokeWidth;
    private float padding;
    private int color = 0xff04c160;
    /**
     * Takes the field's starting value before initAttributes can replace color, so the arc stays
     * this green until setGreenColor is called, even when the layout gives a color.
     */
    private int greenColor = color;
    private int grayColor = 0xffdddddd;
    private int max;
    private final Paint paint = new Paint();
    /**
     * Created lazily by drawProgressArc and reused afterwards by drawBars.
     */
    private RectF rect;
    private int defaultMax = 100;
    /**
     * 当前进度
     */
    private float progress = 0.0f;
    /**
     * 记录绘画模式 有三种效果可选 默认Lines
     */
    private int mode = MODE_LINES;

    public CircleFileProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircleFileProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    public CircleFileProgress(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    /**
     * 获取image弧形的角度
     */
    private float getSweepAngle() {
        // Float division, because progress is a float: progress 25 with max 100 gives 90 degrees,
        // and a max of 0 yields Infinity or NaN rather than an exception.
        return progress / max * 360;
    }

    /**
     * 绘制image旋转区域
     */
    private void drawProgressArc(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(greenColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);// 绘制圆角
        paint.setStrokeWidth(strokeWidth);
        if (rect == null) {
            rect = new RectF();
        }
        // Insetting by padding on every side puts a square view's arc on the same circle as the
        // gray ring: width 100 and padding 2 give a rectangle from 2 to 98, radius 48. drawArc
        // then starts at -90, the top, and sweeps clockwise.
        rect.top = rect.left = padding;
        rect.right = getWidth() - padding;
        rect.bottom = getHeight() - padding;
        // 将前部遮盖起来，形成进度的效果
        canvas.drawArc(rect, -90.f, getSweepAngle(), false, paint);
    }

    private void drawTriangle(Canvas canvas) {
        paint.setColor(color);
        Path myPath = new Path();
        paint.setStyle(Style.FILL);
        // 绘制三角形
        float x1 = getWidth() / 3 + padding;
        float y1 = getHeight() / 5 + padding;
        float x2 = x1;
        float y2 = getHeight() * 0.8f - padding;
        float x3 = getWidth() * 2.0f / 3.0f + padding;
        float y3 = getHeight() / 2;
        myPath.moveTo(x1, y1);
        myPath.lineTo(x2, y2);
        myPath.lineTo(x3, y3);
        myPath.close();
        canvas.drawPath(myPath, paint);
    }

    private void drawPauseIcon(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(20);
        // 绘制暂停状态的按钮
        rect.left = getWidth() / 2 - 3;
        rect.right = getWidth() / 2 + 3;
        rect.top = padding + getHeight() / 5;
        rect.bottom = getHeight() / 2 + padding;
        canvas.drawRoundRect(rect, 2, 2, paint);

        rect.top = getHeight() / 2 - 0.5f;
        rect.bottom = getHeight() / 2 + 5;
        rect.right = getWidth() * 0.8f - padding;
        rect.left = getWidth() / 2 - 2;
        canvas.drawRoundRect(rect, 2, 2, paint);
    }

    private void drawLines(Canvas canvas) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        // 绘制两条线
        float startX1 = getWidth() / 2 - padding;
        float y1 = getHeight() / 5 + padding;
        float stopX1 = startX1;
        float stopY1 = getHeight() / 2 + padding;
        float startX2 = getWidth() / 2 - padding;
        float y2 = getHeight() / 2 + padding;
        float stopX2 = getWidth() * 0.8f - padding * 1.5f;
        float stopY2 = getHeight() / 2 + padding;
        canvas.drawLine(startX1, y1, stopX1, stopY1, paint);
        canvas.drawLine(startX2 - 0.2f, y2 - 0.2f, stopX2, stopY2, paint);
    }

    /**
     * 通过 TypedArray 获取参数
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // The indices are positions in the CircleProgress styleable: 0 is color, 1 is padding and
        // 2 is stroke width, and both sizes default to 2 px. max is always reset to 100 here, and
        // recycle must follow the last read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyle, 0);
        color = a.getColor(0, color);
        strokeWidth = a.getDimensionPixelSize(2, 2);
        padding = a.getDimensionPixelSize(1, 2);
        max = defaultMax;
        a.recycle();
    }

    /**
     * 绘画成bar的模式信号
     */
    private void drawBars(Canvas canvas) {
        // 绘制终点bar
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(20);
        rect.left = padding + (float) getWidth() * 0.3f;
        rect.top = padding + getHeight() / 5;
        rect.right = rect.left + (padding * 2);
        rect.bottom = (float) getHeight() * 0.8f - padding;
        canvas.drawRoundRect(rect, 1.5f, 1.5f, paint);

        paint.setColor(color);
        // Mirrors the first bar about the vertical center: with width 100 and padding 2 the first
        // bar spans x 32 to 36 and this one 64 to 68.
        rect.left = getWidth() - rect.right;
        rect.top = padding + getHeight() / 5;
        rect.right = rect.left + (padding * 2);
        rect.bottom = (float) getHeight() * 0.8f - padding;
        canvas.drawRoundRect(rect, 1.5f, 1.5f, paint);
    }

    private void drawRingBackground(Canvas canvas) {
        // 画背景圆环
        paint.setAntiAlias(true);
        paint.setColor(grayColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(padding);
        // The center uses integer halving and the radius comes from width only, so the ring
        // matches the arc's oval only on square views; a width of 101 puts the center at 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - padding, paint);
    }

    /**
     * 获取当前最大进度
     */
    public int getMax() {
        return max;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress != 0) {
            drawRingBackground(canvas);
        }
        drawProgressArc(canvas);
        drawMode(canvas);
    }

    public void setGreenColor(int greenColor) {
        this.greenColor = greenColor;
    }

    /**
     * 函数描述：设置当前最大进度值
     */
    public void setMax(int max) {
        // A progress that is already stored is not re-wrapped, so after max is lowered it can stay
        // above the new max until setProgress runs again.
        this.max = max;
        invalidate();
    }

    /**
     * 记录播放按钮样式 item 有三种效果可选
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 当前展示进度值
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Wraps by float remainder: with max 100, a value of 250 becomes 50, while exactly 100
        // stays and draws a full circle. Negative values pass through unchanged and sweep
        // counterclockwise.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    /**
     * 按模式绘制，只有Bars模式绘制图标
     */
    private void drawMode(Canvas canvas) {
        // Only MODE_BARS draws anything; the other two branches are empty, so the default
        // MODE_LINES shows no icon.
        if (getMode() == MODE_BARS) {
            drawBars(canvas);
        } else if (getMode() == MODE_TRIANGLE) {
            // 不绘制
        } else if (getMode() == MODE_LINES) {
            // 不绘制
        }
    }
}
