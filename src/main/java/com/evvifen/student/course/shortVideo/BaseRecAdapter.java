/*
 * Base RecyclerView adapter over a list of T, where subclasses build holders in createViewHolder
 * and fill them in convert. onCreateViewHolder stores the parent's context, asks the subclass for
 * a holder, and then wires whole-row click and long-click listeners. Those listeners report the
 * holder's layout position at the time of the tap. Listeners must be set before holders are
 * created, because they are attached only when a holder is made. setNewData swaps the list and
 * redraws every row.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

   // 数据
    private List<T> data;

    //点击事件
    private onItemClickListener itemClickListener;

    // 长按事件
    private OnItemLongClickListener itemLongClickListener;

    //上下文
    public Context context;

    //构造函数
    public BaseRecAdapter(List<T> data) {
        this.data = data;
    }
    public List<T> getData() {
        return data;
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(@NonNull BaseRecAdapter adapter, @NonNull View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter built with null renders nothing.
        return data == null ? 0 : data.size();
    }

    public void setNewData(List<T> data) {
        if(this.data == null){
            this.data = new ArrayList<>();
        }
        // A null argument becomes an empty list, so getData never returns null after this call.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }
    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }
    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured here, so createItemView and inflateView only work once a holder
        // is being created, for example from inside createViewHolder.
        context = parent.getContext();
        K baseViewHolder = createViewHolder();
        bindItemListeners(baseViewHolder);
        return baseViewHolder;
    }
    /**
     * 构建ViewHolder
     */
    public abstract K createViewHolder();
    public View createItemView(@LayoutRes int layoutId) {
        // Inflating with a null parent drops the root layout params; bindItemListeners replaces
        // them with full width and wrapped height.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public interface onItemClickListener{
        void onItemClick(@NonNull BaseRecAdapter adapter, @NonNull View view, int position);
    }
    /**
     * 设置点击事件
     */
    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position), position);
    }
    /**
     * 绑定数据
     */
    public abstract void convert(@NonNull K holder, T data, int position);
    public View inflateView(@LayoutRes int layoutId, ViewGroup parent){
        // With a non-null parent, LayoutInflater attaches the new view and returns the parent, not
        // the inflated view.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    private void bindItemListeners(final K baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        View itemView = baseViewHolder.itemView;
        if (itemView == null) {
            return;
        }

        itemView.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        if (getItemClickListener() != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View v) {
                    // getLayoutPosition is read at tap time, so the index reflects moves made
                    // since the holder was bound.
                    getItemClickListener().onItemClick(BaseRecAdapter.this, v,  baseViewHolder.getLayoutPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (getItemLongClickListener() != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(@NonNull View v) {
                    // The listener's return value decides whether the long press is consumed.
                    return getItemLongClickListener().onItemLongClick(BaseRecAdapter.this, v,  baseViewHolder.getLayoutPosition());
                }
            });
        }
    }


}
