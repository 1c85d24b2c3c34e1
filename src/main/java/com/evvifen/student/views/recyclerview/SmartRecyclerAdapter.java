/*
 * Presents one adapter's rows with an optional fixed row before them and another after them.
 * Before each call to the wrapped adapter, positions are shifted by subtracting the header count,
 * and the wrapped adapter's change notices come back through forwardingObserver with the header
 * count added. The header and footer rows use two reserved view types served by FixedViewHolder
 * containers. The grid span lookup and the staggered layout params are adjusted so these rows
 * cover the full width.
 */
package com.evvifen.student.views.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Wraps an adapter and adds an optional header row before its items and an optional footer row
 * after them. Changes notified by the wrapped adapter are passed on, shifted past the header.
 * Header and footer take the full width of a grid.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The two lowest int values are reserved view types; a wrapped row whose type equals one of
    // them would be treated as a header or footer container.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter adapter;
    private View headerView;
    private View footerView;

    /** Passes the wrapped adapter's changes on, shifted past the header. */
    private final RecyclerView.AdapterDataObserver forwardingObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView only moves one item at a time
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    public SmartRecyclerAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The wrapped adapter is watched only while this adapter itself is watched (set on a list), so
     * a wrapper that is replaced does not stay registered with the wrapped adapter.
     */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Checked before super registers, so only the first observer of this adapter causes
        // registration with the wrapped adapter, and forwardingObserver is added just once.
        boolean first = !hasObservers();
        super.registerAdapterDataObserver(observer);
        if (first) {
            adapter.registerAdapterDataObserver(forwardingObserver);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Once the last observer has left, the link to the wrapped adapter is dropped and
        // forwarding stops.
        if (!hasObservers()) {
            adapter.unregisterAdapterDataObserver(forwardingObserver);
        }
    }

    /** Sets the header row; null removes it. */
    public void setHeaderView(View view) {
        headerView = view;
        // A full refresh is needed, because adding or removing the row shifts every later position
        // by one.
        notifyDataSetChanged();
    }

    /** Sets the footer row; null removes it. */
    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public void removeFooterView() {
        setFooterView(null);
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    private boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    private boolean isFooter(int position) {
        // The footer is always the last position, so it depends on getItemCount: with a header, 5
        // wrapped rows and a footer, the count is 7 and the footer is at 6.
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + adapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        // Wrapped rows are shifted by the header count: with a header, position 3 asks the wrapped
        // adapter for its row 2.
        return adapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return adapter.getItemId(position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // The header or footer is put into a container on bind, so a view set later replaces
            // the one shown.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedViewHolder(container);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            ((FixedViewHolder) holder).show(isHeader(position) ? headerView : footerView);
            return;
        }
        adapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof FixedViewHolder) {
            // Payload updates on the fixed rows are handled as full binds, which stay cheap
            // because show does nothing when the same view is already inside.
            onBindViewHolder(holder, position);
            return;
        }
        adapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            // The lookup that was in place before is kept and asked with shifted positions, so the
            // wrapped adapter's own span sizes still apply to its rows. With 3 spans and a header,
            // position 0 gets 3 and position 1 gets the inner size of row 0.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Fixed rows never reach the wrapped adapter's lifecycle callbacks, since that adapter did
        // not create them.
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            return false;
        }
        return adapter.onFailedToRecycleView(holder);
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(FrameLayout container) {
            super(container);
        }

        void show(View view) {
            FrameLayout container = (FrameLayout) itemView;
            // Nothing happens when no view is set or when the same view is already the only child,
            // so a rebind does not detach and reattach it.
            if (view == null || (container.getChildCount() == 1 && container.getChildAt(0) == view)) {
                return;
            }
            container.removeAllViews();
            // A view can have only one parent, so it is taken out of any earlier container before
            // it is added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
