/*
 * Draws a peak outline: two strokes from the top center down to the bottom corners, then a white
 * line across the bottom edge. The size, stroke color and stroke width come from layout attributes
 * read once in the constructor. onMeasure reports that attribute size regardless of the parent's
 * constraints.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evvifen.student.R;

/**
 * 尖角视图
 */
public class SharpView extends View {

    /**控件宽*/
    private int width = 0;

    /**控件高*/
    private int height = 0;

    /**Path 路径颜色*/
    private int color;

    /**线条的宽度*/
    private float strokeWidth;

    private Context context;

    public SharpView(Context context) {
        super(context);
        this.context = context;
        readAttributes(this.context, null);
    }

    public SharpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(this.context, attrs);
    }

    /**
     * 获取自定义属性
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            // The attributes below are read by position in the styleable array, so the order of
            // the attributes in the declare-styleable must match these positions.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.SharpView);
            // 属性下标：0 高，1 颜色，2 线宽，3 宽
            color = typedArray.getColor(1, Color.parseColor("#DDDDDD"));
            // When the attributes are missing, the defaults are a stroke width of 1 and a size of
            // 10 × 10.
            strokeWidth = typedArray.getDimensionPixelSize(2, 1);
            width = typedArray.getDimensionPixelSize(3, 10);
            height = typedArray.getDimensionPixelSize(0, 10);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // The apex uses integer division, so a width of 11 puts it at x=5.
        path.moveTo(width / 2, 0);
        path.lineTo(0, height);
        // Moving back to the apex draws two separate strokes that meet at the top, not a closed
        // triangle.
        path.moveTo(width / 2, 0);
        path.lineTo(width, height);
        canvas.drawPath(path, paint);

        // 绘制底部白色的线条
        paint.setColor(Color.WHITE);
        // Drawn one unit thicker than the sides and on top of them, so the bottom line covers
        // where the side strokes end.
        paint.setStrokeWidth(strokeWidth + 1);
        canvas.drawLine(0, height, width, height, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent's measure specs produced with the width and height
        // from the attributes.
        setMeasuredDimension(width, height);
    }
}
