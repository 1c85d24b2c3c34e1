/*
 * Draws divider lines under RecyclerView rows, inset 30dp on both sides. Each row is given bottom
 * space equal to the divider's height, while the divider itself is drawn only between a limited
 * group of the visible children.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;

public class ListViewDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public ListViewDecoration(Context context) {
        divider = ResCompat.getDrawable(context, R.drawable.devider_item);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item reserves the divider height below it, including items under which no divider
        // is drawn.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers are drawn only among the first six children, skipping the first and the last of them
        int left = parent.getPaddingLeft()+ViewUtils.dpToPx(parent.getContext(),30);
        // The divider spans the padded width minus 30dp on each side.
        int right = parent.getWidth() - parent.getPaddingRight()-ViewUtils.dpToPx(parent.getContext(),30);
        int count = parent.getChildCount();
        // Only on-screen children are counted. E.g. with 8 visible children, count is capped at 6,
        // so i runs 1 to 4 and four dividers are drawn.
        if (count > 6) {
            count = 6;
        }

        for (int i = 1;i<count - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


}
