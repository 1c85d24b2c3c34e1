/*
 * All state meets in position, measured in items. Dragging changes it directly. On release, fling
 * or settleTo starts the OverScroller in pixels (position times rowHeight), and computeScroll
 * turns the scroller's y back into position each frame. When a scroll ends, settleTo runs again;
 * once position sits exactly on an item it calls reportSelection, which notifies the listener only
 * when the index changed. onDraw reads position to place and size every row.
 */
package com.evvifen.student.views.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.evvifen.student.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows wheelSize rows (odd) with the selected item in the middle row. Dragging
 * or flinging turns the wheel, which always comes to rest on an item; with clickToPosition a tap
 * on a row turns that row to the middle. With loop the items repeat endlessly. The listener is
 * told each time the wheel settles on another item.
 */
public class WheelView<T> extends View {

    /**
     * Chosen with setSkin. onDraw paints it before the text, even when there are no items.
     */
    public enum Skin {
        /** no decoration */
        None,
        /** a filled band behind the selected row */
        Common,
        /** a line above and below the selected row */
        Holo
    }

    /** Colors and sizes of the wheel; changes show on the next redraw. */
    public static class WheelViewStyle {
        /** background of the selected row's band (Common skin) */
        public int backgroundColor = 0x11000000;
        /** color of the lines around the selected row (Holo skin) */
        public int holoBorderColor = Color.LTGRAY;
        /** width of those lines in px; 0 means 1dp */
        public int holoBorderWidth = 0;
        /** color of those lines when set (not 0); overrides holoBorderColor */
        public int rulerColor = 0;
        /** color of the other rows' text */
        public int textColor = Color.GRAY;
        /** color of the selected row's text */
        public int selectedTextColor = Color.BLACK;
        /** text size in sp; 0 means 16 */
        public int textSize = 0;
        /** text size of the selected row in sp; 0 means textSize times selectedTextZoom */
        public int selectedTextSize = 0;
        /** how much bigger the selected row's text is */
        public float selectedTextZoom = 1f;
    }

    /**
     * Called from reportSelection with the wrapped index and its item, once per change of index.
     * The call is synchronous inside setWheelData and setSelection.
     */
    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * The wheel's own copy. setWheelData copies the given list, so later changes to that list are
     * not shown until it is passed in again.
     */
    private final List<T> data = new ArrayList<>();
    /**
     * Optional; without it, itemText falls back to toString().
     */
    private ArrayWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    /**
     * Default 3. setWheelSize keeps it odd, so a middle row exists with wheelSize / 2 rows above
     * and below it.
     */
    private int wheelSize = 3;
    /**
     * Decides whether wrap, clamp, fling and settleTo treat indices as repeating or as limited to
     * 0 to size - 1.
     */
    private boolean loop;
    private boolean clickToPosition;
    private OnWheelItemSelectedListener<T> listener;

    /** Wheel position in items: 2.0 shows item 2 in the middle. */
    private float position;
    /**
     * -1 means nothing has been reported yet, so the next reportSelection always notifies.
     * setWheelData resets it.
     */
    private int reportedPosition = -1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Works only on the y axis, in pixels equal to position times rowHeight.
     */
    private final OverScroller scroller;
    /**
     * The distance in px that a press must move before it counts as a drag.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first touch event of a gesture and recycled at release or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * The y of the previous move; each drag step moves the wheel by the difference from it. downY
     * keeps the press point for the slop test.
     */
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // With centre alignment, the x given to drawText is the middle of the text, so onDraw
        // passes centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // The current index is kept when it is still in range. Example: position 7 with a new list
        // of 5 gives 4, and an empty list gives 0.
        position = data.isEmpty() ? 0 : Math.min(Math.round(position), data.size() - 1);
        reportedPosition = -1;
        // Stops any running scroll, whose pixel range belonged to the old items.
        scroller.forceFinished(true);
        // Width depends on the item texts, so the view is measured again.
        requestLayout();
        invalidate();
        // Resetting reportedPosition first makes the listener hear about the selection even when
        // the index is unchanged.
        reportSelection();
    }

    /** Number of rows shown; an even number is made odd by adding one. */
    public void setWheelSize(int size) {
        // Example: 4 becomes 5, 3 stays 3 and 0 becomes 1.
        wheelSize = size % 2 == 0 ? size + 1 : size;
        requestLayout();
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        // null restores the default style.
        this.style = style == null ? new WheelViewStyle() : style;
        requestLayout();
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    public void setClickToPosition(boolean clickToPosition) {
        this.clickToPosition = clickToPosition;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Turns the wheel to the item at index, without animation. */
    public void setSelection(int index) {
        if (data.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        // Out-of-range indices are clamped. Example: with 5 items, -2 becomes 0 and 10 becomes 4.
        // The listener is told synchronously if the index changed.
        position = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
        reportSelection();
    }

    /** Index of the item in the middle row, or -1 without items. */
    public int getCurrentPosition() {
        if (data.isEmpty()) {
            return -1;
        }
        // Rounding picks the nearest item mid-scroll. Example: with loop and 5 items, position
        // -1.4 rounds to -1, which wraps to 4.
        return wrap(Math.round(position));
    }

    /** The item in the middle row, or null without items. */
    public T getSelectionItem() {
        int index = getCurrentPosition();
        return index < 0 ? null : data.get(index);
    }

    /**
     * Callers ensure data is not empty, since count is used as a divisor.
     */
    private int wrap(int index) {
        int count = data.size();
        if (loop) {
            // Java's % keeps the sign, so the count is added before a second %. Example: -1 % 5 is
            // -1, then (-1 + 5) % 5 is 4.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float textSizePx() {
        return sp(style.textSize > 0 ? style.textSize : 16);
    }

    /**
     * An explicit selected size wins; otherwise textSize is scaled by the zoom, and a zoom of 0 or
     * less counts as 1. Example: 16 sp and zoom 1.2 give 19.2 sp.
     */
    private float selectedTextSizePx() {
        if (style.selectedTextSize > 0) {
            return sp(style.selectedTextSize);
        }
        return textSizePx() * (style.selectedTextZoom > 0 ? style.selectedTextZoom : 1f);
    }

    /**
     * Used only for measuring; drawing and touch use rowHeight, taken from the real height.
     * Example: 20 sp at density 3 is 60 px, times 2.2 is 132, which beats 40 dp (120 px).
     */
    private int itemHeight() {
        return (int) Math.max(dp(40), selectedTextSizePx() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height gives every shown row itemHeight, plus vertical padding.
        int height = itemHeight() * wheelSize + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        // Widths are measured at the selected size, the largest any row reaches. onDraw sets the
        // size again for each row.
        textPaint.setTextSize(selectedTextSizePx());
        for (T item : data) {
            width = Math.max(width, (int) textPaint.measureText(itemText(item).toString()));
        }
        // Adds horizontal padding and 16 dp of room to the widest text.
        width += getPaddingLeft() + getPaddingRight() + (int) dp(16);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private CharSequence itemText(T item) {
        if (adapter != null) {
            return adapter.getItemText(item);
        }
        return item == null ? "" : item.toString();
    }

    /**
     * The real content height is split evenly among the rows, and integer division drops any
     * remainder. The minimum of 1 keeps the divisions in the touch and scroll code from using
     * zero.
     */
    private int rowHeight() {
        int content = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1, content / Math.max(wheelSize, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = rowHeight();
        // The top of the middle row. Example: rowHeight 60 and wheelSize 5 put it at the top
        // padding plus 120.
        float centerTop = getPaddingTop() + rowHeight * (wheelSize / 2);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        if (skin == Skin.Common) {
            decorPaint.setStyle(Paint.Style.FILL);
            decorPaint.setColor(style.backgroundColor);
            canvas.drawRect(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop + rowHeight, decorPaint);
        } else if (skin == Skin.Holo) {
            decorPaint.setStyle(Paint.Style.FILL);
            decorPaint.setColor(style.rulerColor != 0 ? style.rulerColor : style.holoBorderColor);
            float line = style.holoBorderWidth > 0 ? style.holoBorderWidth : dp(1);
            canvas.drawRect(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop + line, decorPaint);
            canvas.drawRect(getPaddingLeft(), centerTop + rowHeight - line, getWidth() - getPaddingRight(),
                    centerTop + rowHeight, decorPaint);
        }
        if (data.isEmpty()) {
            return;
        }

        // One extra row on each side covers rows that are partly scrolled in. Example: position
        // 2.3 with wheelSize 5 draws indices -1 to 6.
        int first = (int) Math.floor(position) - wheelSize / 2 - 1;
        int last = (int) Math.ceil(position) + wheelSize / 2 + 1;
        float normalSize = textSizePx();
        float selectedSize = selectedTextSizePx();
        canvas.save();
        // Clipping to the content area keeps partly shown rows out of the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int i = first; i <= last; i++) {
            // Without loop, indices past either end leave blank rows. With loop they wrap to items
            // at the other end.
            if (!loop && (i < 0 || i >= data.size())) {
                continue;
            }
            float distance = i - position; // rows away from the middle
            float rowTop = centerTop + distance * rowHeight;
            // Closeness is 1 in the middle and 0 one row away or more. Example: distance 0.25
            // gives 0.75, so the size is three quarters of the way from normal to selected.
            float closeness = Math.max(0f, 1f - Math.abs(distance));
            textPaint.setTextSize(normalSize + (selectedSize - normalSize) * closeness);
            // The selected color switches over once a row is within half a row of the middle.
            textPaint.setColor(closeness > 0.5f ? style.selectedTextColor : style.textColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the text vertically in its row, using the midpoint of ascent and descent.
            float baseline = rowTop + rowHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(itemText(data.get(wrap(i))).toString(), centerX, baseline, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to others while the wheel is empty or disabled.
        if (data.isEmpty() || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int rowHeight = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling or settle, so the finger catches the wheel where it is.
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // A scrolling parent (list, bottom sheet) must not take the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on the press is what brings the rest of the gesture here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down lowers position and brings earlier items to the
                    // middle. Example: rowHeight 60 and 30 px down gives -0.5 item.
                    position = clamp(position - (y - lastY) / rowHeight);
                    invalidate();
                }
                // lastY follows every move, so the distance covered before the slop was crossed is
                // not applied to the wheel.
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in px per second, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated to match dragging, where a downward finger lowers position.
                        fling(-velocity, rowHeight);
                    } else {
                        settleTo(Math.round(position), rowHeight);
                    }
                } else if (clickToPosition) {
                    int centerTop = getPaddingTop() + rowHeight * (wheelSize / 2);
                    // Counts rows from the middle one. Example: centerTop 120 and rowHeight 60
                    // give -1 for y 100 and -2 for y 50, while a tap in the middle row gives 0.
                    int rows = (int) Math.floor((event.getY() - centerTop) / rowHeight);
                    settleTo(Math.round(position) + rows, rowHeight);
                    // Runs the view's click handling, so a View.OnClickListener also hears taps
                    // that move the wheel.
                    performClick();
                } else {
                    settleTo(Math.round(position), rowHeight);
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still ends on the nearest item.
                settleTo(Math.round(position), rowHeight);
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Also clears dragging, so the next press starts fresh.
     */
    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }

    /**
     * Without loop, position stays between 0 and the last index. With loop it may take any value,
     * and wrap maps it to an item.
     */
    private float clamp(float value) {
        if (loop) {
            return value;
        }
        return Math.max(0, Math.min(value, data.size() - 1));
    }

    private void fling(float velocityPx, int rowHeight) {
        // position is converted to the scroller's pixel axis.
        int start = Math.round(position * rowHeight);
        int min = loop ? Integer.MIN_VALUE / 2 : 0;
        // With loop, the bounds lie half the int range away; without loop they run from the first
        // item to the last.
        int max = loop ? Integer.MAX_VALUE / 2 : (data.size() - 1) * rowHeight;
        scroller.fling(0, start, 0, (int) velocityPx, 0, 0, min, max);
        // Always come to rest on an item: computeScroll settles on the nearest one when the fling ends.
        postInvalidateOnAnimation();
    }

    /**
     * Example: position 2.4 with rowHeight 60 starts at 144 and targets item 2 at 120, so it
     * scrolls -24 px over 250 ms.
     */
    private void settleTo(int index, int rowHeight) {
        int target = loop ? index : Math.max(0, Math.min(index, data.size() - 1));
        int start = Math.round(position * rowHeight);
        int end = target * rowHeight;
        // Already on the item, so position becomes exact and the selection is reported. Animated
        // paths reach this branch when computeScroll calls settleTo after their scroll ends.
        if (start == end) {
            position = target;
            invalidate();
            reportSelection();
            return;
        }
        scroller.startScroll(0, start, 0, end - start, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int rowHeight = rowHeight();
            // Each frame, the scroller's pixel y becomes position, clamped when there is no loop.
            position = clamp(scroller.getCurrY() / (float) rowHeight);
            if (scroller.isFinished()) {
                // After a fling this starts the snap to the nearest item. After a snap, start
                // equals end, so the selection is reported.
                settleTo(Math.round(position), rowHeight);
            }
            // Keeps frames coming while the scroller is still running.
            postInvalidateOnAnimation();
        }
    }

    private void reportSelection() {
        if (data.isEmpty()) {
            return;
        }
        // Example: with 5 items, a looped position of -1 becomes 4. This keeps position small, so
        // the pixel values stay in range.
        if (loop) {
            // Keeps the position small, so it cannot grow without bound while looping.
            position = wrap(Math.round(position));
        }
        int index = getCurrentPosition();
        // Settling on the same item again, or setSelection to the current index, does not notify
        // the listener.
        if (index != reportedPosition) {
            reportedPosition = index;
            if (listener != null) {
                listener.onItemSelected(index, data.get(index));
            }
        }
    }
}
