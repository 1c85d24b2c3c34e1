/*
 * Base RecyclerView adapter that keeps one data set of type T. It counts rows as header rows, then
 * data rows, then an optional loading footer. Data rows are counted only when the data set is an
 * ArrayList, so any other type shows no data rows. getItemCount caches its total in mItemCount,
 * and showBottomLoadingView uses that cached total as the footer position, so the list must have
 * been counted before the footer is toggled. Subclasses supply the header count and the item
 * holder, and they override view creation and binding, because the base versions create nothing
 * and bind nothing.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;

import java.util.ArrayList;

public abstract class AbsRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected T mDataSet;
    protected final Context mContext;
    protected int mDateSetCount;
    protected int mItemCount;

    protected int ITEM_TYPE_BLANK_HEADER = 0; //头部为空布局（有头部布局但是为空）
    protected int ITEM_TYPE_LABEL_VIEW = 1; //两列表布局上的文本标签
    protected int ITEM_TYPE_ITEM_VIEW = 2;//child view
    protected int ITEM_TYPE_LOADING_VIEW = 3;//底部加载更多动画view
    protected int mHeaderCount;
    protected boolean mLoading = false;
    protected boolean mHasHeaderView = false;

    public  AbsRecyclerAdapter(Context context){
        mContext = context;
    }

    public void refreshDataSet(T dataSet){
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Clears the loading flag before refreshing, so the new count has no footer row left over from
     * an earlier page load.
     */
    public void initData(T dataSet){
        mLoading = false;
        refreshDataSet(dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The total is cached in mItemCount, and showBottomLoadingView derives the footer position
        // from that cached value. For example, 10 rows with no header puts the footer at position 10.
        mItemCount = getDatasetCount() + getLoadingCount() + getHeaderCount();
        return mItemCount;
    }

    abstract protected int getHeaderCount();

    abstract protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent);

    /**
     * Uses the default footer layout; the overload below takes any layout but wraps it in the same
     * holder type.
     */
    protected RecyclerView.ViewHolder getFooterLoadingViewHolder(ViewGroup parent){
        View view = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.footer_loading_view_ll, parent, false);
        return new FooterLoadingViewHolder(view);
    }
    protected RecyclerView.ViewHolder getFooterLoadingViewHolder(ViewGroup parent,@LayoutRes int footerlayout){
        View view = null;
        view = LayoutInflater.from(mContext).inflate(footerlayout, parent, false);
        return new FooterLoadingViewHolder(view);
    }
    /**
     * Inflates through the parent's context, unlike the footer helpers, which use the adapter's
     * context.
     */
    protected RecyclerView.ViewHolder getTextLabelViewHolder(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_label_layout, parent, false);
        return new TextLabelViewHolder(view);
    }
    protected RecyclerView.ViewHolder getTextLabelViewHolder(ViewGroup parent,@LayoutRes int textLableLayout){
        View view = LayoutInflater.from(parent.getContext()).inflate(textLableLayout, parent, false);
        return new TextLabelViewHolder(view);
    }

    /**
     * Only an ArrayList is sized; null or any other collection type gives 0, which also hides the
     * data rows from getItemCount.
     */
    protected int getDatasetCount() {
        if(mDataSet != null && mDataSet instanceof ArrayList){
            mDateSetCount = ((ArrayList)mDataSet).size();
        }else{
            mDateSetCount = 0;
        }
        return mDateSetCount;
    }
    protected int getLoadingCount() {
        return mLoading ? 1 : 0;
    }
    /**
     * Works from the cached total. With 10 data rows, no header and no footer, showing inserts at
     * position 10. The next recount gives 11, so hiding removes 11 - 1 = 10. Call it only after
     * the count was last read with the old loading state.
     */
    public void showBottomLoadingView(boolean show) {
        this.mLoading = show;
        if(show){
            notifyItemInserted(mItemCount);
        }else{
            notifyItemRemoved(mItemCount - 1);
        }
    }
    public boolean isLoading(){
        return mLoading;
    }



}
