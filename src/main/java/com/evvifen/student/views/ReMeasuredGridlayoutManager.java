/*
 * A grid layout manager that measures its own size from its items, so its total size can be worked
 * out from the rows it contains. onMeasure counts the rows, measures the first item of each row
 * through measureItem, and combines those sizes with the span count. An EXACTLY measure spec from
 * the parent replaces the computed size.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ReMeasuredGridlayoutManager extends GridLayoutManager {

    /**
     * Reused output buffer for measureItem: index 0 holds the width and index 1 the height, both
     * including margins.
     */
    private int[] measuredSize = new int[2];
    private int spanCount;

    public ReMeasuredGridlayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
    }

    public ReMeasuredGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    public ReMeasuredGridlayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.spanCount = getSpanCount();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        int count = getItemCount();
        // Rounds up: 7 items over 3 spans gives 2 + 1 = 3 rows, and 0 items gives 0 rows and a
        // computed size of 0 by 0.
        int rows = count / spanCount + ((count % spanCount) > 0 ? 1 : 0);

        for (int i = 0; i < rows; i++) {
            // Only the first item of each row is measured, at positions 0, 3 and 6 when there are
            // 3 spans, and every cell is taken to match its row's first item.
            measureItem(recycler, i * spanCount, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

            // Horizontal grids add up widths and take the first cell's height times the span count.
            // Vertical grids add up heights and take the first cell's width times the span count.
            if (getOrientation() == HORIZONTAL) {
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1] * spanCount;
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0] * spanCount;
                }
            }
        }

        // Only EXACTLY replaces the computed value; AT_MOST and UNSPECIFIED leave it unchanged.
        // The height switch below follows the same rule.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Fetches a view from the recycler, measures it against the given specs minus this manager's
     * padding, writes its size plus margins into measuredDimension, and returns the view to the
     * recycler. If fetching throws, the array keeps the values from the previous call.
     */
    private void measureItem(RecyclerView.Recycler recycle, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            view = recycle.getViewForPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the temporary view back to the recycler so it can be reused for later layout.
            recycle.recycleView(view);
        }
    }

}
