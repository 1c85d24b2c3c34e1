/*
 * Draws a circular progress indicator: a faded full ring, a progress arc that starts at the top
 * and runs clockwise, and a centered shape chosen by mode. onDraw paints these in that order with
 * one shared Paint, so each step inherits any settings the previous step did not override.
 * drawProgressArc also creates the shared bounds rectangle that rectangle mode reuses, so it must
 * run before drawByMode. Progress wraps to stay within max, and the setters for max and progress
 * redraw at once.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evvifen.student.R;

public class CircleProgress extends View {

    /**
     * The denominator of the sweep; it is set to 100 on construction.
     */
    private int max;
    private float progress;

    private int color=0xff00b9f1;
    private float arcStrokeWidth;
    /**
     * Sets the faded ring's width and the inset of the ring and arc from the view edges; the
     * shapes are offset by it too.
     */
    private float lineWidth;
    private RectF bounds;
    private Paint paint=new Paint();

    /**
     * 默认最大值
     */
    private int defaultMax = 100;

    /**
     * 显示为矩形块
     */
    public static final int MODE_ROUNDED_RECT=1;

    /**
     * 显示为三角形
     */
    public static final int MODE_TRIANGLE=2;

    /**
     * 显示为两条线段
     */
    public static final int MODE_LINES=3;

    private int mode=MODE_LINES;

    public CircleProgress(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircleProgress, defStyleAttr, 0);
        // Styleable index 0 is the color, 1 is the arc stroke width and 2 is the ring width; both
        // widths default to 2 pixels.
        color = a.getColor(0, color);
        arcStrokeWidth = a.getDimensionPixelSize(1, 2);
        lineWidth=a.getDimensionPixelSize(2,2);
        max=defaultMax;

        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawOuterCircle(canvas);
        drawProgressArc(canvas);
        drawByMode(canvas);
    }

    private void drawByMode(Canvas canvas){
        if(this.getMode()==MODE_ROUNDED_RECT)
            drawRoundRects(canvas);
        else if(this.getMode()==MODE_TRIANGLE)
            drawTriangle(canvas);
        else if(this.getMode()==MODE_LINES)
            drawLines(canvas);
    }

    private void drawLines(Canvas canvas){
        // No stroke width or cap is set here, so both lines use the arc stroke width and the round
        // caps left by drawProgressArc.
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // The first segment runs vertically from a fifth of the height down to the middle; the
        // second runs right from that point to 80% of the width.
        canvas.drawLine(getWidth()/2-lineWidth,(getHeight()/5)+lineWidth,getWidth()/2-lineWidth,getHeight()/2+lineWidth,paint);
        canvas.drawLine(getWidth()/2-lineWidth-0.2f,getHeight()/2+lineWidth-0.2f,getWidth()*0.8f-lineWidth*1.5f,getHeight()/2+lineWidth,paint);
    }

    private void drawRoundRects(Canvas canvas){
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);

        // With width 100 and lineWidth 2, the first bar spans x 32 to 36.
        bounds.left=((getWidth())*0.3f)+lineWidth;
        bounds.top=(getHeight()/5)+lineWidth;
        bounds.right=bounds.left+lineWidth*2;
        bounds.bottom=(getHeight()*0.8f)-lineWidth;
        canvas.drawRoundRect(bounds,1.5f,1.5f,paint);

        paint.setColor(this.color);
        // Mirrors the first bar across the center: width 100 minus right 36 gives left 64, so the
        // second bar spans 64 to 68.
        bounds.left=getWidth()-bounds.right;
        bounds.top=lineWidth+(getHeight()/5);
        bounds.right=bounds.left+lineWidth*2;
        bounds.bottom=(getHeight()*0.8f)-lineWidth;
        canvas.drawRoundRect(bounds,1.5f,1.5f,paint);
    }

    private void drawTriangle(Canvas canvas){
        paint.setColor(color);
        Path path = new Path();
        paint.setStyle(Paint.Style.FILL);
        // The left edge is vertical at a third of the width, and the tip points right at two
        // thirds of the width and half the height.
        float startX=((getWidth()/3))+lineWidth;
        float startY=lineWidth+getHeight()/5;
        float endX=(getWidth()*2f/3f)+lineWidth;
        float endY=getHeight()/2;

        float bottomX=startX;
        float bottomY=(getHeight()*0.8f)-lineWidth;

        path.moveTo(startX, startY);
        path.lineTo(bottomX,bottomY);
        path.lineTo(endX,endY);
        path.close();
        canvas.drawPath(path, paint);
    }
    private void drawPlus(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);

        bounds.left=getWidth()/2-3;
        bounds.right=getWidth()/2+3;
        bounds.top=lineWidth+getHeight()/5;
        bounds.bottom=(getHeight()/2)+lineWidth;

        canvas.drawRoundRect(bounds,2f,2f,paint);
        bounds.top=getHeight()/2-0.5f;
        bounds.bottom=(getHeight()/2)+5;
        bounds.right=getWidth()*0.8f-lineWidth;
        bounds.left=getWidth()/2-2;
        canvas.drawRoundRect(bounds,2f,2f,paint);
    }

    private void drawOuterCircle(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Color.alpha ranges from 0 to 255, so an opaque color draws the ring at alpha 85.
        paint.setAlpha(Color.alpha(color) / 3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        // Centered with a radius of half the width minus lineWidth, so the stroke of width
        // lineWidth stays inside a square view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - lineWidth,  paint);
    }

    private void drawProgressArc(Canvas canvas) {
        // Starts from default paint settings so the outer ring's reduced alpha does not carry into
        // the arc.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.arcStrokeWidth);

        if (bounds == null)
            bounds = new RectF();
        bounds.left = lineWidth;
        bounds.top = lineWidth;
        bounds.right = getWidth() - lineWidth;
        bounds.bottom = getHeight() - lineWidth;
        // An angle of -90 degrees is the top of the oval, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, getSweepAngle(),  false, paint);
    }

    private float getSweepAngle(){
        // Progress 25 with max 100 gives 90 degrees, a quarter ring.
        return (this.progress/(float)this.max)*360f;
    }

    public void setMax(int max){
        this.max=max;
        invalidate();
    }

    public int getMax(){
        return this.max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Values above max wrap around: 130 with max 100 becomes 30, while exactly 100 stays and
        // draws a full ring.
        if(this.progress>this.getMax())
            this.progress%=this.getMax();

        invalidate();
    }

    /**
     * 设置显示模式
     */
    public void setMode(int mode){
        // The mode is read on the next onDraw; values other than the three constants draw no
        // shape.
        this.mode=mode;
    }

    public int getMode(){
        return this.mode;
    }

}
