/*
 * Lays children out left to right in rows, wrapping when the next child would overflow the width,
 * with one gap size used between neighbours and between rows. onMeasure measures each child
 * unconstrained and fills rows. It stretches every full row so its children share the leftover
 * width equally, stores the final widths in childWidths and remeasures each child at exactly that
 * width. onLayout then replays the same wrapping on those stored widths to place the children, so
 * it depends on the preceding onMeasure leaving one entry per child. All rows use the height of
 * the last child measured.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;

import java.util.ArrayList;

/**
 * 内联流式布局
 */

public class CellLayout extends RadioGroup {
    private int rowCount = 1; //行数
    private int itemsInRow = 0; //一行内的个数
    private float currentRowWidth; //当前行宽度
    private int measuredHeight;
    private int measuredWidth;
    private int childCount;
    /**
     * Spacing in pixels, used both between children in a row and between rows.
     */
    private int gap = ViewUtils.getDimenPixelSize(getContext(), R.dimen.compat_dip_10);
    private float extraSpacePerChild = 0; //一行多余的空间的平均距离
    private float childHeight = 0;
    private float childWidth = 0;
    private ArrayList<Float> rowChildWidths = new ArrayList<>(); //一行的Child Width集合
    private ArrayList<Float> childWidths = new ArrayList<>();    //所有的Child Width集合

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Because lp holds the non-negative target size, getChildMeasureSpec returns an EXACTLY spec
     * of that size, so the child is forced to its stretched width and the shared height.
     */
    private void measureChild(View child, float width, float height) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((int) width, (int) height);
        int childWidthMeasureSpec = getChildMeasureSpec((int) width, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec((int) height, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        float currentChildWidthOffset = 0;
        float currentChildHeightOffset = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            float measuredChildWidth = childWidths.get(i);
            float measuredChildHeight = childHeight;
            currentChildWidthOffset += measuredChildWidth;
            // The gap is counted before every child except the first; a child that would end past
            // the width starts a new row at x = 0 with no leading gap.
            if (i > 0)
                currentChildWidthOffset += gap;
            if (i > 0 && currentChildWidthOffset > r - l) {
                currentChildWidthOffset = measuredChildWidth;
                currentChildHeightOffset++;
            }
            // Row r starts at r * (gap + childHeight), matching the height computed in onMeasure.
            float top = currentChildHeightOffset * (gap + measuredChildHeight);
            float bottom = top + measuredChildHeight;
            // The offset is the child's right edge, so its left edge is the offset minus its
            // width.
            child.layout((int) (currentChildWidthOffset - measuredChildWidth), (int) top, (int) currentChildWidthOffset, (int) bottom);
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rowChildWidths.clear();
        childWidths.clear();
        childHeight = 0;
        childWidth = 0;
        itemsInRow = 0;
        currentRowWidth = 0;
        rowCount = 1;
        childCount = getChildCount();
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its natural size before any stretching.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            rowChildWidths.add(childWidth);
            currentRowWidth += childWidth;
            if (i > 0) {
                currentRowWidth += gap;
            }
            // Example with width 300, gap 10 and three 100px children: the third child brings the
            // row to 320, so 110 is taken back, the two remaining children share (300-210)/2 = 45
            // each and become 145, and the third child starts row two. The itemsInRow check stops
            // the very first child from wrapping even when it alone is wider than the row.
            if (currentRowWidth > measuredWidth && itemsInRow > 0) {

                currentRowWidth -= childWidth + gap;
                // clampToOne guards against dividing by zero when the row holds no counted
                // children.
                extraSpacePerChild = (measuredWidth - currentRowWidth) / (float) clampToOne(itemsInRow);
                rowChildWidths.remove(rowChildWidths.size() - 1);
                int widthSize = rowChildWidths.size();
                for (int rw = 0; rw < widthSize; rw++) {
                    childWidths.add(rowChildWidths.get(rw) + extraSpacePerChild);
                }
                rowChildWidths.clear();
                rowCount++;
                itemsInRow = 1;
                currentRowWidth = childWidth;
                rowChildWidths.add(childWidth);
            } else {
                itemsInRow++;
            }

            // The last row keeps its natural widths and is not stretched.
            if (i >= childCount - 1) {
                int widthSize = rowChildWidths.size();
                for (int rw = 0; rw < widthSize; rw++) {
                    childWidths.add(rowChildWidths.get(rw));
                }
                rowChildWidths.clear();
            }
        }
        // With no children, measuredHeight keeps its previous value.
        if (childHeight > 0) {
            measuredHeight = (int) (rowCount * (childHeight + gap));
        }
        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            float width = childWidths.get(j);
            measureChild(child, width, childHeight);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * value is in dp; it is converted to pixels and used from the next measure and layout pass.
     */
    public void setGap(int value){
        gap = ViewUtils.dpToPx(getContext(), value);
    }

    private int clampToOne(int value) {
        return (value <= 0) ? 1 : value;
    }


}
