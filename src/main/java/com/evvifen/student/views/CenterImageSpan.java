/*
 * Draws an ImageSpan's drawable centred vertically between the line's top and bottom instead of
 * using the default alignment.
 */
package com.evvifen.student.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Class Note:
 *    ImageSpan以及可以设置垂直方向 默认是底部对齐的。
 *  这里我们通过自定义ImageSpan使图文垂直方向居中 这里的原理其实主要是覆写draw()
 */

public class CenterImageSpan extends ImageSpan {
   
    public CenterImageSpan(@NonNull Drawable d) {
            super(d);
       }

       @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
           Drawable d = getDrawable();
            canvas.save();
           // Example: top 0, bottom 60 and a drawable bottom of 40 give tranY 10, leaving 10px
           // above and below; save and restore keep the translation from affecting later drawing.
           int tranY = (bottom - top - d.getBounds().bottom) / 2 + top;
           canvas.translate(x, tranY);
           d.draw(canvas);
           canvas.restore();
       }
}
