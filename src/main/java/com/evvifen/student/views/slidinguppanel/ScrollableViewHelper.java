/*
 * Measures how far a scrollable view sits from its top (head true) or from its bottom (head
 * false), in pixels. ScrollView gets an exact answer from its scroll position and first child.
 * ListView and RecyclerView only lay out visible rows, so their offsets are estimated by
 * multiplying a row count by the height of one visible row. This assumes rows of equal height. Any
 * other view type, a null view, or a list with no children yields 0.
 */
package com.evvifen.student.views.slidinguppanel;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollableViewHelper {

    /**
     * scroll offset
     */
    public int getScrollOffset(View scrollableView, boolean head) {


        // A missing view counts as not scrolled, so callers treat it as resting at both ends.
        if (scrollableView == null) {

            return 0;
        }

        int offset = 0;
        if (scrollableView instanceof ScrollView) {

            if (head) {

                // From the top, the offset is just the scroll position.
                offset = scrollableView.getScrollY();
            } else {

                ScrollView currentScrollView = (ScrollView) scrollableView;
                // This branch expects the ScrollView to hold a child; the distance to the bottom
                // is content bottom minus viewport bottom. Example: child bottom 2000, height 800,
                // scrollY 500 gives 2000 - 1300 = 700.
                int childHeight = currentScrollView.getChildAt(0).getBottom();
                int bottomY = currentScrollView.getHeight() + currentScrollView.getScrollY();
                offset = childHeight - bottomY;
            }

        } else if (scrollableView instanceof ListView && ((ListView) scrollableView).getChildCount() > 0) {

            ListView listView = (ListView) scrollableView;

            //adapter is null
            if (listView.getAdapter() == null) {

                return 0;
            }

            if (head) {

                View topChild = listView.getChildAt(0);

                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int top = topChild.getTop();
                int topChildHeight = topChild.getHeight();
                // Rows above the first visible one are counted at the first child's height, plus
                // the part of that child hidden above the top. Example: position 5, height 100,
                // top -30 gives 500 + 30 = 530.
                offset = firstVisiblePosition * topChildHeight - top;
            } else {

                View bottomChild = listView.getChildAt(listView.getChildCount() - 1);

                // Rows after the last visible one are counted at its height, plus how far its
                // bottom overhangs the list. Example: 20 items, last visible 15, height 100,
                // bottom 1050, list height 1000 gives 400 + 50 = 450.
                offset = (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) *
                        bottomChild.getHeight() +
                        bottomChild.getBottom() -
                        listView.getHeight();
            }
        } else if(scrollableView instanceof RecyclerView && ((RecyclerView) scrollableView).getChildCount() > 0) {

            RecyclerView recyclerView = (RecyclerView) scrollableView;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            //adapter is null
            if (recyclerView.getAdapter() == null) {
                return 0;
            }

            if (head) {

                View topChild = recyclerView.getChildAt(0);

                // Same estimate as the ListView case, but decorated sizes include item-decoration
                // insets.
                offset = recyclerView.getChildLayoutPosition(topChild) *
                        layoutManager.getDecoratedMeasuredHeight(topChild) -
                        layoutManager.getDecoratedTop(topChild);

            } else {

                View bottomChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

                offset = (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(bottomChild) - 1) *
                        layoutManager.getDecoratedMeasuredHeight(bottomChild) +
                        layoutManager.getDecoratedBottom(bottomChild) -
                        recyclerView.getHeight();
            }
        }

        return offset;
    }
}
