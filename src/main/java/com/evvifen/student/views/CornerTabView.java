/*
 * Draws a two-option pill switch: a rounded outline with one label in each half and a filled
 * half-width indicator that slides with a ViewPager. The constructors read attributes and measure
 * label heights. onLayout derives the label positions, outline path, indicator bounds and
 * scrollRatio, and onDraw paints from those values. Scrolling the linked pager feeds
 * setScrollOffset through the page listener, while a tap that starts and ends inside the pill
 * selects page 0 or 1 by the half it ends on. setupWithViewPager attaches the listener only if the
 * pager already has an adapter.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;

public class CornerTabView extends ViewGroup {

    private static final int DEFAULT_COLOR = 0xFF0086FF;
    /**
     * These defaults are raw pixel values, passed unconverted as fallbacks to the dimension reads.
     */
    private static final int DEFAULT_TAB_HEIGHT = 100;
    private static final int DEFAULT_STROKE_WIDTH = 5;
    private static final int DEFAULT_TEXT_SIZE = 50;
    private static final String TAG = "CornerTabView";
    private int tabHeight = DEFAULT_TAB_HEIGHT;
    private int tabColor = DEFAULT_COLOR;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private Paint paint = new Paint();
    private Path path = new Path();

    private TextPaint textPaint = new TextPaint();
    private Rect textBounds = new Rect();
    private String leftText;
    private String rightText;


    private int leftTextHeight;
    private int rightTextHeight;
    private float leftTextX;
    private int textY;
    private int rightTextX;
    private int rightTextY;
    RectF tabRect = new RectF();
    private ViewPager viewPager;
    private int halfWidth;
    private int indicatorTop;
    private int indicatorBottom;
    RectF clipRect = new RectF();
    private float touchDownX;
    private float touchDownY;
    final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager
            .SimpleOnPageChangeListener() {
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // When the pager settles on a new page with zero offset, the callback is ignored and
            // lastPosition is not updated. The indicator keeps its last offset rather than jumping
            // back to the left half.
            if (lastPosition != position && positionOffsetPixels == 0) {
                return;
            }
            lastPosition = position;
            // The pager offset is halved because the indicator travels half the view, then scaled
            // by scrollRatio to the outline width. Example: an offset of 1000 px gives 500, and
            // with scrollRatio 0.9 the result is 450. Integer halving drops an odd pixel.
            int scrollX = (int) ((positionOffsetPixels / 2) * scrollRatio);
            setScrollOffset(scrollX);
        }
    };
    /**
     * Outline width over view width, set in onLayout; it stays 0, keeping the indicator still,
     * until the first layout.
     */
    private float scrollRatio;
    private int scrollOffset;

    public CornerTabView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CornerTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CornerTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches; every gesture goes to onTouchEvent.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the first pass the labels are drawn in the tab color over the whole view, followed by
        // the outline stroke.
        textPaint.setColor(tabColor);
        drawLabels(canvas);
        canvas.save();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(tabColor);
        canvas.drawPath(path, paint);
        canvas.save();
        // Clipping to the outline and then to the indicator rectangle keeps the fill and the white
        // labels inside both, so a label turns white only where the indicator covers it.
        canvas.clipPath(path);

        // At offset 0 the indicator spans from the left padding to the middle of the view.
        clipRect.set(scrollOffset + getPaddingLeft(), indicatorTop, halfWidth + scrollOffset,
                indicatorBottom);
        canvas.clipRect(clipRect, Region.Op.INTERSECT);
        paint.setColor(tabColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(clipRect, paint);

        textPaint.setColor(0xffffffff);
        drawLabels(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerY = getHeight() / 2;
        int width = getWidth();
        halfWidth = width / 2;
        int halfCenterX = halfWidth / 2;
        // The label x values are centers, since textPaint is center aligned: quarter and
        // three-quarter width, shifted by half the left padding. Example: width 800 and left
        // padding 20 give 210 and 590.
        leftTextX = halfCenterX + getPaddingLeft() / 2;
        // The baseline is lowered by half the measured text height to center the label, then
        // raised by twice the stroke width.
        textY = centerY + leftTextHeight / 2 - strokeWidth * 2;
        rightTextX = halfCenterX + halfWidth - getPaddingLeft() / 2;
        rightTextY = centerY + rightTextHeight / 2 - strokeWidth * 2;
        int halfTabHeight = tabHeight / 2;
        int top = centerY - halfTabHeight;
        int bottom = centerY + halfTabHeight;
        tabRect.set(strokeWidth + getPaddingLeft(), top, width - strokeWidth - getPaddingRight
                (), bottom);
        // A corner radius of the full tab height makes both ends fully round. The outline of an
        // earlier layout pass is dropped first.
        path.reset();
        path.addRoundRect(tabRect, tabHeight, tabHeight, Path.Direction.CCW);
        indicatorTop = top;
        indicatorBottom = bottom;
        // The page listener uses this to map pager pixels onto the narrower outline.
        scrollRatio = tabRect.width() / width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = 0;
        // Only a height that is not exact is replaced, by the tab height plus vertical padding and
        // a stroke on each side, e.g. 100 + 0 + 0 + 2 * 5 = 110. The width is the spec size
        // whatever its mode.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightSize = tabHeight + getPaddingTop() + getPaddingBottom() + strokeWidth * 2;
            setMeasuredDimension(width, heightSize);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a linked pager, taps do nothing here.
        if (viewPager == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:

                // A zero-size rectangle test checks that a point lies strictly inside tabRect, so
                // both the down and the up point must be inside. The up point's side of halfWidth
                // then picks the page.
                if (tabRect.intersects(touchDownX, touchDownY, touchDownX, touchDownY)
                        &&
                        tabRect.intersects(event.getX(), event.getY(), event.getX(), event.getY())
                ) {
                    if (event.getX() < halfWidth) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(1);
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the gesture coming so ACTION_UP arrives.
                touchDownX = event.getX();
                touchDownY = event.getY();
                return true;

        }
        return super.onTouchEvent(event);
    }

    public void setupWithViewPager(ViewPager viewPager) throws Exception {
        this.viewPager = viewPager;
        // The pager is stored even when it is null or has no adapter, which turns tapping on or
        // off, but the listener is then not attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (viewPager.getAdapter().getCount() > 2) {
            throw new RuntimeException("page size must not large than 2");
        }
        // Removing first keeps repeated calls from registering the listener twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A ViewGroup without a background skips onDraw unless it is told that it draws.
        setWillNotDraw(false);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.CornerTabView);
            tabHeight = array.getDimensionPixelSize(4,
                    DEFAULT_TAB_HEIGHT);
            tabColor = array.getColor(0,
                    DEFAULT_COLOR);
            strokeWidth = array.getDimensionPixelSize(1,
                    DEFAULT_STROKE_WIDTH);
            int textSize = array.getDimensionPixelSize(5,
                    DEFAULT_TEXT_SIZE);
            // A label left out (always so for a view made in code) is drawn as empty text.
            leftText = array.hasValue(2) ? array.getString(2) : "";
            rightText = array.hasValue(3) ? array.getString(3) : "";
            textPaint.setTextSize(textSize);
            textPaint.setSubpixelText(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Label heights are measured once here and feed the baselines in onLayout.
            textPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
            leftTextHeight = textBounds.bottom - textBounds.top;
            textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
            rightTextHeight = textBounds.bottom - textBounds.top;

        } finally {
            // Recycled even when reading an attribute throws.
            if (array != null) {
                array.recycle();
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        // The positions come from onLayout, and onDraw calls this once for each color.
        canvas.drawText(leftText, leftTextX, textY, textPaint);
        canvas.drawText(rightText, rightTextX, rightTextY, textPaint);
    }

    public void setScrollOffset(int scrollOffset) {
        // Set in pixels by the page listener; the redraw moves the indicator clip.
        this.scrollOffset = scrollOffset;
        invalidate();
    }

}
