/*
 * Draws one step of a vertical progress track: a line above and below a ring, with a filled wedge
 * inside whose angle follows a percentage. Size and geometry are computed once in the constructor
 * from two dimension resources, and setProgressState or setSweepAngle trigger a redraw.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;

public class ProgressView extends View {

    private int sweepAngle;
    private Paint paint;
    private RectF arcRect;
    private int arcTop, arcBottom, arcInset = 6, centerX, centerY, width, height, radius;
    private boolean isFirst, isLast;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isFirst = isLast = false;
        width = getContext().getResources().getDimensionPixelSize(R.dimen.progress_indicate);

        height = getContext().getResources().getDimensionPixelSize(R.dimen.progress_indicate_height);

        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        // Worked example with width 40 and height 60: the centre is (20, 30), the radius is 18,
        // arcTop is 30-18+6-2 = 16 and arcBottom is 30+18-6+2 = 44. The arc box then spans 6 to 34
        // across and 16 to 44 down, a 28 pixel square centred on the ring.
        centerX = width / 2;
        centerY = height / 2;
        radius = centerX - 2;
        arcBottom = height / 2 + radius - arcInset + 2;
        arcTop = height / 2 - radius + arcInset - 2;
    }

    public void setSweepAngle(float sweepAngle) {
        // Converts a percentage to degrees: 50 becomes 180 and 100 becomes 360. The cast
        // truncates, so 33.3 gives 119.
        this.sweepAngle = (int) (sweepAngle * 3.6);
        invalidate();
    }

    public void setProgressState(float sweepAngle, boolean isFirst, boolean isLast) {
        this.isFirst = isFirst;
        this.isLast = isLast;
        setSweepAngle(sweepAngle);
    }

    /**
     * Unlike setProgressState, this setter and setIsLastItem do not call invalidate, so the change
     * shows only on the next redraw.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsLastItem(boolean isLast) {
        this.isLast = isLast;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);

        //draw path
        if (!isFirst) {
            paint.setColor(getContext().getResources().getColor(R.color.content_txt_9));
            canvas.drawLine(centerX, 0, centerX, height / 2 - radius, paint);
        }

        // The first item omits the segment above the ring and the last item omits the one below,
        // so the track starts and ends at a ring.
        if (!isLast) {
            paint.setColor(getContext().getResources().getColor(R.color.content_txt_9));
            canvas.drawLine(centerX, height / 2 + radius, centerX, height * 2 + radius, paint);
        }

        paint.setColor(getContext().getResources().getColor(R.color.primary));
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(getContext().getResources().getColor(R.color.directory_circle_color));
        // The inner circle, 2 pixels smaller, is drawn over the primary one and leaves a 2 pixel
        // ring.
        canvas.drawCircle(centerX, centerY, radius - 2, paint);

        paint.setColor(getContext().getResources().getColor(R.color.primary));
        // The arc box is built on the first draw and reused afterwards, because its bounds come
        // from fields fixed in the constructor.
        if (arcRect == null)
            arcRect = new RectF(arcInset, arcTop, width - arcInset, arcBottom);
        // The arc starts at -180 degrees, the left side of the circle, and sweeps clockwise;
        // useCenter true fills a wedge back to the centre.
        canvas.drawArc(arcRect, -180, sweepAngle, true, paint);
    }
}
