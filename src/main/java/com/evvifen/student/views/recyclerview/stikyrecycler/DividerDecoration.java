/*
 * Draws the theme's list divider drawable in a gap that getItemOffsets reserves after every row.
 * The gap is on the right of each row under a horizontal LinearLayoutManager and below each row
 * otherwise. onDraw places the drawable exactly in that gap, and both methods do nothing when the
 * theme gives no divider.
 */
package com.evvifen.student.views.recyclerview.stikyrecycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider (android:listDivider) between the rows of a list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerDecoration(Context context) {
        // The attribute is read once here, so the divider follows the theme of the context passed
        // in.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Cleared so each row gets only the gap set below; with no divider the rect stays empty.
        outRect.set(0, 0, 0, 0);
        if (divider == null) {
            return;
        }
        if (isHorizontal(parent)) {
            // getIntrinsicWidth returns -1 for a drawable without an intrinsic size, such as a
            // plain color, so the gap is clamped to 0.
            outRect.right = Math.max(0, divider.getIntrinsicWidth());
        } else {
            outRect.bottom = Math.max(0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The row's edge plus its margin, with the translation added so the divider moves
                // along with a row while it animates. The divider spans the padded height of the
                // list.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            }
            divider.draw(c);
        }
    }
}
