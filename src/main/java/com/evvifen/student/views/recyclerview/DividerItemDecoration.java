/*
 * Reserves gaps around items in getItemOffsets; onDraw then paints the divider into any space
 * between each child's own edges and its decorated bounds. Both work from one gap size: the
 * explicit space, or else the drawable's intrinsic height for vertical lists or width for
 * horizontal ones. Grids split each column gap between neighbouring cells and put the row gap
 * above every row after the first.
 */
package com.evvifen.student.views.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap between the items of a list and paints the divider drawable into it. The gap follows
 * the layout manager: below each item of a vertical list, right of each item of a horizontal
 * list, and between the cells of a grid. No gap follows the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    /** gap in pixels; negative means the drawable's intrinsic size */
    private final int space;
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Drawable divider) {
        // -1 selects the drawable's intrinsic size.
        this(divider, -1);
    }

    /**
     * @param divider drawable painted in the gap (may be transparent)
     * @param space   gap between items in pixels
     */
    public DividerItemDecoration(Drawable divider, int space) {
        this.divider = divider;
        this.space = space;
    }

    private int gap(boolean vertical) {
        // An explicit space of 0 means no gap, even with a divider.
        if (space >= 0) {
            return space;
        }
        if (divider == null) {
            return 0;
        }
        // Drawables with no intrinsic size report a negative value, which counts as 0.
        return Math.max(0, vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // A missing layout manager, or one that is not linear, counts as vertical.
        // GridLayoutManager is a LinearLayoutManager, so its orientation is used.
        return !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        boolean vertical = isVertical(parent);
        int gap = gap(vertical);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int column = lookup.getSpanIndex(position, spanCount);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            // Equal cells: each column gives up the same share of the gaps between columns.
            int start = column * gap / spanCount;
            // With gap 12 and 3 columns, column 0 gets 0 and 8, column 1 gets 4 and 4, and column
            // 2 gets 8 and 0. Each pair of neighbours ends up 12 apart, and the outer edges get
            // nothing.
            int end = gap - (column + 1) * gap / spanCount;
            // The row gap goes above every row but the first, so there is none under the last row.
            int before = row > 0 ? gap : 0;
            if (vertical) {
                outRect.set(start, before, end, 0);
            } else {
                // A horizontal grid swaps axes: span groups line up along x, so the row gap moves
                // the left edge, and the column split moves top and bottom.
                outRect.set(before, start, 0, end);
            }
        } else if (position < itemCount - 1) {
            if (vertical) {
                outRect.bottom = gap;
            } else {
                outRect.right = gap;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a drawable, the reserved gaps stay blank.
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets from getItemOffsets and the margins;
            // comparing them with the child's edges finds each reserved gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            // The same translation is applied to the decorated bounds, so dividers move with
            // animated items.
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            // gap below the item
            if (bounds.bottom + ty > bottom) {
                // Spans the full decorated width, so in a grid the corner below a column gap is
                // filled as well.
                divider.setBounds(bounds.left + tx, bottom, bounds.right + tx, bounds.bottom + ty);
                divider.draw(c);
            }
            // gap right of the item
            if (bounds.right + tx > right) {
                divider.setBounds(right, top, bounds.right + tx, bottom);
                divider.draw(c);
            }
            // gap above (rows of a grid)
            if (bounds.top + ty < top) {
                divider.setBounds(bounds.left + tx, bounds.top + ty, bounds.right + tx, top);
                divider.draw(c);
            }
            // gap left (columns of a grid)
            if (bounds.left + tx < left) {
                divider.setBounds(bounds.left + tx, top, left, bottom);
                divider.draw(c);
            }
        }
    }
}
