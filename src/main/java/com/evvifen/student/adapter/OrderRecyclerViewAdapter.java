/*
 * Shows purchase history rows from the AbsRecyclerAdapter data set, with a loading row after the
 * data. There is no header, so a row's position is also its index in mDataSet. Rows inside the
 * data are order items bound through OrderItemViewHolder with the shared listener; every other
 * position is the loading view.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.BuyHistory;
import com.evvifen.student.views.OrderItemCustomView;

import java.util.List;

public class OrderRecyclerViewAdapter extends AbsRecyclerAdapter<List<BuyHistory>> {

    private final OrderItemCustomView.OrderItemListener listener;

    public OrderRecyclerViewAdapter(Context context,OrderItemCustomView.OrderItemListener orderItemListener) {
        super(context);
        this.listener = orderItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the loading one gets an order row.
        return viewType == ITEM_TYPE_LOADING_VIEW ?
                getFooterLoadingViewHolder(parent) : getItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The loading row is left as created.
        if (holder.getItemViewType() == ITEM_TYPE_ITEM_VIEW) {
            ((OrderItemViewHolder) holder).bind(mDataSet.get(position),listener);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_view, parent, false);
        return new OrderItemViewHolder(view);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the data size, such as 10 with 10 orders, are the loading row.
        return position < mDataSet.size() ? ITEM_TYPE_ITEM_VIEW : ITEM_TYPE_LOADING_VIEW;
    }
}
