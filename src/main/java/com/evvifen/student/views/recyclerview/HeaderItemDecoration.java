/*
 * Adds a strip above item 0, sized by the drawable's intrinsic height, and draws the drawable over
 * it after the items are drawn. The strip follows the first item's decorated top, so it scrolls
 * with the list.
 */
package com.evvifen.student.views.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room above the first item of the list (adapter position 0) and paints the divider
 * there while that item is the first attached child. Nothing is drawn once it scrolls off.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    protected final Drawable divider;
    private final Rect itemRect = new Rect();

    public HeaderItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    private int dividerHeight() {
        // Drawables with no intrinsic height report a negative value and give no room.
        return divider == null ? 0 : Math.max(0, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // All other items keep the default offsets.
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = dividerHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || parent.getChildCount() == 0) {
            return;
        }
        int left;
        int right;
        // Saved and restored, so the clip below does not affect later drawing on the shared
        // canvas.
        c.save();
        // With clipToPadding the divider stays inside the padding box, as the items do; otherwise
        // it spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        View first = parent.getChildAt(0);
        // itemRect.top is where the reserved strip starts, since the decorated bounds include the
        // top offset.
        if (parent.getChildAdapterPosition(first) == 0) {
            parent.getDecoratedBoundsWithMargins(first, itemRect);
            divider.setBounds(left, itemRect.top, right, itemRect.top + dividerHeight());
            divider.draw(c);
        }
        c.restore();
    }
}
