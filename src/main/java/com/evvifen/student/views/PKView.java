/*
 * Draws a two-sided comparison bar: a left bar and a right bar meet at a rounded hexagon labelled
 * "VS" in the middle, and each side has a fill that grows outward from the centre with its
 * progress from 0 to 100. Styled attributes and fixed paints are read once at construction.
 * onMeasure then works out the geometry (centre, hexagon size, bar band, per-percent scale) and
 * the automatic text size. onDraw rebuilds the hexagon path every frame and also stores it as the
 * touch region. onTouchEvent reports a tap to the listener only when the press and the release
 * both land inside that hexagon.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.evvifen.student.R;

/**
 * PK图
 */
public class PKView extends View {
    private static final String VS_TEXT = "VS";
    private static final int DEFAULT_SIZE = 10;
    private float leftTextWidth;
    private String rightText;
    private float leftTextHeight;
    private float rightTextWidth;
    private float rightTextHeight;
    private String leftText;
    private int textSize;
    private int gap;
    private Region clipRegion;
    private Region boundsRegion;
    private OnVsClickListener listener;
    private int rightBarColor;
    private int textColor;
    private int fillColor;
    private String leftFormat;
    private String rightFormat;
    private TextPaint textPaint;
    private Path path;
    /**
     * Progress values are kept within 0..100 by clampProgress wherever they are assigned.
     */
    private float leftProgress;
    private Paint paint;
    private CornerPathEffect cornerEffect;
    private int arrowSize;
    private float arrowWidth;
    private float centerX;
    private float centerY;
    private TextPaint vsPaint;
    private float vsTextWidth;
    private int vsTextHeight;
    private float rightProgress;
    /**
     * Horizontal room for the left fill, from the left padding up to the hexagon's left edge.
     */
    private float leftSpan;
    private int measuredWidth;
    private int measuredHeight;
    private int arrowColor;
    private int leftColor;
    private int cornerRadius;


    /**
     * Both constructors only forward to the superclass and then read attributes, so every paint
     * and format exists before the first measure.
     */
    public PKView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private final int initFlag = 1;
    /**
     * Returns 1 when the point lies inside the hexagon region and -1 otherwise; onTouchEvent
     * compares these flags between press and release.
     */
    private int getTouchFlag(int x, int y) {
        int result = -1;
        if (clipRegion.contains(x, y)) {
            result = initFlag;
        }
        return result;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        int cornerSize;
        int vsColor;
        try {
            // attribute indices within R.styleable.PKView
            ta = context.obtainStyledAttributes(attrs, R.styleable.PKView);
            // The fallback is the field arrowHeight, which still holds its initial 100 here
            // because field initializers run before the constructor body.
            arrowSize = ta.getDimensionPixelSize(4, arrowHeight);
            cornerSize = ta.getDimensionPixelSize(3, DEFAULT_SIZE);
            arrowColor = ta.getColor(2, Color.LTGRAY);
            vsColor = ta.getColor(15, Color.WHITE);

            leftColor = ta.getColor(5, Color.WHITE);

            rightBarColor = ta.getColor(11, Color.LTGRAY);
            textColor =  ta.getColor(7, Color.WHITE);
            fillColor = ta.getColor(13, Color.WHITE);

            cornerRadius  =  ta.getDimensionPixelSize(9, DEFAULT_SIZE);
            gap = ta.getDimensionPixelSize(10, DEFAULT_SIZE);

            leftProgress = ta.getFloat(8, 0);
            // Clamping here means an out-of-range XML value such as 150 is shown as 100.
            leftProgress = clampProgress(leftProgress);

            rightProgress = ta.getFloat(14, 0);
            rightProgress = clampProgress(rightProgress);

            // A missing format falls back to "%s", so a progress of 50 is shown as "50.0".
            leftFormat = ta.getString(6);
            if (leftFormat == null) {
                leftFormat = "%s";
            }
            rightFormat = ta.getString(12);
            if (rightFormat == null) {
                rightFormat = "%s";
            }
            // A size of 0 means automatic; onMeasure replaces it with two thirds of the space
            // above the bar.
            textSize = ta.getDimensionPixelSize(1, 0);
            textOffset = ta.getDimensionPixelSize(0, DEFAULT_SIZE);
        } finally {
            if (null != ta) {
                ta.recycle();
            }
        }
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(arrowColor);
        // The corner effect is applied to the paint only in onDraw, where it rounds the hexagon's
        // corners.
        cornerEffect = new CornerPathEffect(cornerSize);


        vsPaint = new TextPaint();
        vsPaint.setColor(vsColor);
        vsPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The VS text size equals the hexagon's half-height, so the label scales with the shape.
        vsPaint.setTextSize(arrowSize);
        vsTextWidth = vsPaint.measureText(VS_TEXT);
        vsPaint.getTextBounds(VS_TEXT, 0, VS_TEXT.length()-1, textBounds);
        vsTextHeight = textBounds.bottom - textBounds.top;

        textPaint = new TextPaint();

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // These early measurements use the attribute text size; onMeasure measures again after it
        // settles textSize.
        updateRightText();
        updateLeftText();

        // The region stays empty until the first onDraw fills it, so taps before that never match.
        clipRegion = new Region();

    }



    private void updateRightText() {
        // The progress is passed as a Float, so the format must accept a floating value, e.g. "%s"
        // or "%.0f".
        rightText = String.format(rightFormat,rightProgress);
        float[] floats = measureText(rightText);
        rightTextWidth = floats[0];
        rightTextHeight = floats[1];
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public OnVsClickListener getListener() {
        return listener;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        // Both labels sit on a baseline textOffset pixels above the bar band, one at the left
        // padding and the other right-aligned.
        canvas.drawText(leftText, getPaddingLeft(),top-textOffset,textPaint);
        canvas.drawText(rightText, measuredWidth - getPaddingLeft()-rightTextWidth, top - textOffset, textPaint);

        paint.setColor(arrowColor);

        paint.setPathEffect(cornerEffect);

        path.reset();
        // Hexagon points go clockwise from the bottom tip: vertical half-extent arrowHeight,
        // half-width arrowWidth, flat sides at plus or minus half the height.
        path.moveTo(centerX, centerY + arrowHeight);
        path.lineTo(centerX - arrowWidth, centerY + arrowHeight / 2);

        path.lineTo(centerX - arrowWidth, centerY - arrowHeight / 2);
        path.lineTo(centerX, centerY - arrowHeight);

        path.lineTo(centerX + arrowWidth, centerY - arrowHeight / 2);
        path.lineTo(centerX + arrowWidth, centerY + arrowHeight / 2);
        path.lineTo(centerX, centerY + arrowHeight);
        path.close();
        // The hit region is the hexagon clipped to the view bounds made in onMeasure, so onMeasure
        // must run before this line.
        clipRegion.setPath(path, boundsRegion);
        leftRect.set(getPaddingLeft(), top, centerX, bottom);
        rightRect.set(centerX, top, measuredWidth - getPaddingRight(), bottom);

        // With width 1000, padding 20 and arrowWidth 34.64, leftSpan is 445.36 and the scale is
        // 4.45, so a progress of 50 starts the fill at about 242.7 and it runs to the centre.
        leftProgressRect.set(getPaddingLeft() + (leftSpan - leftScale * leftProgress), top, centerX,bottom);
        // The right fill starts at the centre and ends arrowWidth plus scale times progress to the
        // right, mirroring the left side.
        rightProgressRect.set(centerX, top, rightScale * rightProgress + centerX + arrowWidth, bottom);

        // draw

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            canvas.clipRect(leftRect);
            canvas.clipRect(leftProgressRect, Region.Op.UNION);
            canvas.clipRect(rightRect, Region.Op.UNION);
            canvas.clipRect(rightProgressRect, Region.Op.UNION);
            canvas.clipPath(path, Region.Op.UNION);
        }
        // Draw order matters: the base bars first, then the progress fills over them, and the
        // hexagon last so it covers where they meet at the centre.
        paint.setColor(leftColor);
        canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, paint);
        paint.setColor(rightBarColor);


        canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        canvas.drawRoundRect(leftProgressRect, cornerRadius, cornerRadius, paint);

        paint.setColor(fillColor);
        canvas.drawRoundRect(rightProgressRect, cornerRadius, cornerRadius, paint);

        paint.setColor(arrowColor);

        canvas.drawPath(path, paint);


        canvas.save();

        // draw VS

        vsPaint.setAntiAlias(true);

        // The label is centred horizontally by half its measured width, and its baseline drops by
        // half its glyph height to centre it vertically.
        canvas.drawText(VS_TEXT, centerX - vsTextWidth / 2, centerY + vsTextHeight / 2, vsPaint);
    }

    final RectF leftRect = new RectF();
    final RectF leftProgressRect = new RectF();
    final RectF rightRect = new RectF();
    final RectF rightProgressRect = new RectF();
    final Rect textBounds = new Rect();
    /**
     * vertical half extent of the VS hexagon
     */
    public int arrowHeight = 100;
    private float top;
    private float bottom;
    private float leftScale;
    private float rightScale;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores the height spec: twice the hexagon half-height plus vertical padding,
        // e.g. 40 gives 80 plus padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                arrowSize * 2 + getPaddingBottom() + getPaddingTop());

        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();

        boundsRegion = new Region(0, 0, measuredWidth, measuredHeight);

        arrowHeight = arrowSize;
        // The hexagon's half-width is arrowHeight times sin 60°, so 40 gives about 34.64.
        arrowWidth = (float) (arrowHeight * Math.sin(Math.toRadians(60)));

        // Integer division truncates the centre, so an odd width of 1001 gives 500.
        centerX = measuredWidth/2;
        centerY = measuredHeight/2;

        // Each span is the room between a side's padding and the hexagon edge, which 100% of
        // progress fills.
        leftSpan = centerX - getPaddingLeft() - arrowWidth;
        float rightSpan = centerX - getPaddingRight() - arrowWidth;

        // The bar band is gap pixels tall and centred vertically.
        top = measuredHeight / 2 - gap / 2f;

        bottom = measuredHeight/2  + gap / 2f;

        leftScale = leftSpan / 100;
        rightScale = rightSpan / 100;

        // The room above the band up to the hexagon top: height 80, no padding, gap 10 and
        // arrowHeight 40 give |35 - 40 + 40| = 35.
        float graphH = Math.abs(top - centerY + arrowHeight);

        // A set size is capped at that room, and an automatic one becomes two thirds of it, so 35
        // gives 23.
        if(textSize>graphH){
            textSize = (int)graphH;
        }else if(textSize<=0){//计算textSize
            textSize = (int)(graphH/3f*2);
        }

        textPaint.setTextSize(textSize);
        updateRightText();
        updateLeftText();
    }

    private int touchState = -1;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture here, so release events arrive
        // even without a click handler.
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = getTouchFlag(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                getTouchFlag(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = -1;
                break;
            case MotionEvent.ACTION_UP:
                int up = getTouchFlag(x, y);
                if (listener != null) {
                    // A click fires only when the press and the release both hit the hexagon; a
                    // press that started outside it never fires.
                    if (up == touchState && up !=-1) {
                        if(up == initFlag){
                            listener.onVsClick(this);
                        }
                    }
                }
                touchState = -1;
                break;
        }
        return true;
    }

    /**
     * Each setter clamps the value, rebuilds its label and text size, then requests a redraw.
     */
    public void setLeftProgress(float leftProgress) {
        this.leftProgress = clampProgress(leftProgress);
        updateLeftText();
        invalidate();
    }

    public void setListener(OnVsClickListener listener) {
        this.listener = listener;
    }

    public void setRightProgress(float rightProgress) {
        this.rightProgress = clampProgress(rightProgress);
        updateRightText();
        invalidate();
    }

    public PKView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Returns the advance width and the glyph-bounds height of the string, which the labels and
     * the VS text use for alignment.
     */
    private float[] measureText(String txt) {
        textPaint.getTextBounds(txt, 0, txt.length()-1, textBounds);
        float[] results = new float[2];
        results[0] = textPaint.measureText(txt);
        results[1] = textBounds.bottom - textBounds.top;
        return results;
    }

    /**
     * 设置进度条
     * @param leftProgress 左进度
     * @param rightProgress 右进度
     */
    public void setProgress(float leftProgress,float rightProgress){
        // Updates both sides with a single redraw.
        this.leftProgress = clampProgress(leftProgress);
        this.rightProgress = clampProgress(rightProgress);
        updateLeftText();
        updateRightText();
        invalidate();
    }

    private void updateLeftText(){
        leftText = String.format(leftFormat,leftProgress);
        float[] floats = measureText(leftText);
        leftTextWidth = floats[0];
        leftTextHeight = floats[1];
    }
    private int textOffset;

    /**
     * Values below 0 become 0 and values above 100 become 100, e.g. -5 gives 0.
     */
    private float clampProgress(float progress) {
        int maxValue = 100;
        if (progress < 0) {
            return 0;
        } else if (progress > maxValue) {
            return maxValue;
        }

        return progress;
    }




    /**
     * Called from onTouchEvent with this view when the hexagon is tapped.
     */
    public interface OnVsClickListener {
        void onVsClick(View view);
    }
}
