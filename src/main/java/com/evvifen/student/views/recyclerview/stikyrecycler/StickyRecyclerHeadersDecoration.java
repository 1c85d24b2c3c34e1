/*
 * Reserves space above the first row of each group and draws a header view there, taken from
 * headerCache or created through the adapter. getItemOffsets and onDrawOver both go through
 * hasNewHeader and getHeaderView. onDrawOver also records each drawn header's rectangle in
 * headerRects, and findHeaderPositionUnder reads those rectangles so a touch listener can map a
 * tap to a row. The rectangles cover only the latest draw pass, and a cached header keeps its
 * first binding until invalidateHeaders clears the cache.
 */
package com.evvifen.student.views.recyclerview.stikyrecycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header above the first row of each group of a vertical list (groups come from
 * {@link StickyRecyclerHeadersAdapter#getHeaderId}). With sticky set, the header of the group at
 * the top stays pinned to the top of the list until the next group's header pushes it away.
 * Header views are cached by header id; call {@link #invalidateHeaders()} after the data changes.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final boolean sticky;
    /**
     * Keyed by header id, so one bound view serves every row of a group; it is bound with the
     * position of the row that first asked for it.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headerCache = new LongSparseArray<>();
    /** Where each header was drawn in the last pass, keyed by the adapter position it belongs to. */
    private final SparseArray<Rect> headerRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this(adapter, true);
    }

    /**
     * @param sticky whether the current group's header stays pinned at the top
     */
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter, boolean sticky) {
        this.adapter = adapter;
        this.sticky = sticky;
    }

    /** Drops the cached header views, so they are created and bound again. */
    public void invalidateHeaders() {
        headerCache.clear();
        headerRects.clear();
    }

    /** Same as {@link #invalidateHeaders()}. */
    public void invalidateHeaderCache() {
        invalidateHeaders();
    }

    private boolean isInRange(int position) {
        return position >= 0 && position < adapter.getItemCount();
    }

    private boolean hasHeader(int position) {
        // When hasGroups returns false, headers are off for every row. The range check keeps
        // adapter calls to positions that exist.
        return isInRange(position) && adapter.hasGroups() && adapter.getHeaderId(position) >= 0;
    }

    /** Whether the row at position starts a new group (and so has a header above it). */
    public boolean hasNewHeader(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        // A change of id from the row before starts a group. Ids 7, 7, 9 give headers above rows 0
        // and 2 only, and ids 7, -1, 7 give a header above row 2 as well.
        return adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /** The bound and laid-out header view of the group the row at position belongs to. */
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(headerId);
        if (holder == null) {
            holder = adapter.createHeaderViewHolder(parent);
            if (holder == null) {
                return null;
            }
            View header = holder.itemView;
            adapter.onBindHeaderViewHolder(holder, position);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header is measured to the list's inner width exactly, with the height left open
            // for a wrap-content header. It is laid out at 0,0 because it is drawn by translating
            // the canvas, not placed in the view tree.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            // Before the list has its width the header is measured again next time.
            if (width > 0) {
                headerCache.put(headerId, holder);
            }
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            View header = getHeaderView(parent, position);
            if (header != null) {
                // The row is pushed down by the header's laid-out height, which leaves the gap
                // where onDrawOver draws the header.
                outRect.top = header.getHeight();
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        headerRects.clear();
        int childCount = parent.getChildCount();
        // Cleared even when nothing gets drawn, so a tap never hits a header from an earlier pass.
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        // When the list clips to its padding, the pinned header stops at the padded top; otherwise
        // it stops at the view's top edge.
        int listTop = parent.getClipToPadding() ? parent.getPaddingTop() : 0;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            // Only the topmost child can carry the pinned header, and it gets one even in the
            // middle of a group; other children get a header only where a group starts.
            boolean pinned = i == 0 && sticky;
            if (!pinned && !hasNewHeader(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            if (header == null) {
                continue;
            }
            int headerHeight = header.getHeight();
            // Placed just above the row, inside the gap from getItemOffsets. For the pinned header
            // this can be above listTop once the row has scrolled up, hence the max below.
            int top = (int) (child.getY()) - headerHeight;
            if (pinned) {
                top = Math.max(listTop, top);
                // The next group's header pushes the pinned one up.
                long headerId = adapter.getHeaderId(position);
                for (int j = i + 1; j < childCount; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition == RecyclerView.NO_POSITION || !hasNewHeader(nextPosition)) {
                        continue;
                    }
                    if (adapter.getHeaderId(nextPosition) != headerId) {
                        View nextHeader = getHeaderView(parent, nextPosition);
                        int nextHeaderTop = (int) next.getY() - (nextHeader == null ? 0 : nextHeader.getHeight());
                        // With a pinned header 40 high at top 0 and the next header's top at 30,
                        // the two overlap, so top becomes -10 and the pinned header slides up by
                        // the overlap.
                        if (nextHeaderTop < top + headerHeight) {
                            top = nextHeaderTop - headerHeight;
                        }
                    }
                    // Only the first later row that starts a group matters; if it shares the
                    // pinned id, nothing moves.
                    break;
                }
            }
            canvas.save();
            if (parent.getClipToPadding()) {
                canvas.clipRect(left, parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            // Stored in the list's own coordinates, the same space as the touch coordinates that
            // reach findHeaderPositionUnder.
            headerRects.put(position, new Rect(left, top, left + header.getWidth(), top + headerHeight));
        }
    }

    /**
     * Adapter position of the row whose header was drawn under (x, y) in the last pass, or -1.
     * A pinned header drawn over an in-list one wins.
     */
    public int findHeaderPositionUnder(int x, int y) {
        // Keys are visited in ascending position order and the first hit is returned.
        for (int i = 0; i < headerRects.size(); i++) {
            Rect rect = headerRects.valueAt(i);
            if (rect.contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return -1;
    }

    public StickyRecyclerHeadersAdapter getAdapter() {
        return adapter;
    }
}
