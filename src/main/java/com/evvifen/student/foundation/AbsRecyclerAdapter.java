/*
 * Base RecyclerView adapter that keeps a list of data rows, header rows counted by the subclass,
 * and one loading footer shown while the loading flag is set. getItemCount adds these three counts
 * and caches the total in itemCount. setLoading relies on that cached total to place the footer,
 * so getItemCount must have run since the last data change. Subclasses supply the header count and
 * the data view holders. Helper methods inflate footer and text-label holders from a given or
 * default layout.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecyclerAdapter<T extends List> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_DATA = 0;
    protected static final int TYPE_TEXT_LABEL = 1;
    protected static final int TYPE_FOOTER = 2;
    protected static final int TYPE_LOADING = 4;
    protected static final int TYPE_HEADER = 3;
    protected final Context context;
    protected int cachedCount;
    protected int itemCount;
    protected int dataSize;
    protected boolean loading = false;
    protected boolean headerShown = false;
    /**
     * Starts as an empty ArrayList cast to T; replaceData refills this same list object, while
     * setList swaps in the caller's list.
     */
    protected T data = (T) new ArrayList();

    public AbsRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        // For example, 10 data rows, no header and not loading gives 10, which setLoading later
        // uses as the footer position.
        itemCount = getDataCount() + getFooterCount() + getHeaderCount();
        return itemCount;
    }

    protected abstract int getHeaderCount();

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public boolean isLoading() {
        return loading;
    }

    protected RecyclerView.ViewHolder createDefaultTextLabelViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.text_label_layout, parent, false);
        return new TextLabelViewHolder(inflate);
    }

    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent);

    protected int getDataCount() {
        if (data != null) {
            // dataSize is cached here as a side effect of every count.
            dataSize = data.size();
        } else {
            dataSize = 0;
        }
        return dataSize;
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    protected int getFooterCount() {
        // At most one footer row, present only while loading.
        return (loading ? 1 : 0);
    }


    public void loadFinished(T data) {
        this.loading = false;
        // Clearing the flag before replaceData makes its full refresh drop the footer as well.
        replaceData(data);
    }

    @Deprecated
    public void setList(T list) {
        // After this call the adapter holds the caller's list itself, so a later replaceData
        // clears and refills that list.
        data = list;
        notifyDataSetChanged();
    }

    public void replaceData(T data) {
        // Clears first, so a null argument leaves the adapter empty rather than unchanged.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, @LayoutRes int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(layout, parent, false);
        return new FooterLoadingViewHolder(inflate);
    }

    protected RecyclerView.ViewHolder createTextLabelViewHolder(ViewGroup parent, @LayoutRes int layout) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(layout, parent, false);
        return new TextLabelViewHolder(inflate);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // With 10 rows the cached itemCount is 10, so the footer is announced at index 10,
            // just after the last row.
            notifyItemInserted(itemCount);
        } else {
            // The footer sat at the last index, so with a cached total of 11 the removal is
            // reported at 10.
            notifyItemRemoved(itemCount - 1);
        }
    }

    protected RecyclerView.ViewHolder createDefaultFooterViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.footer_loading_view_ll, parent, false);
        return new FooterLoadingViewHolder(inflate);
    }
}
