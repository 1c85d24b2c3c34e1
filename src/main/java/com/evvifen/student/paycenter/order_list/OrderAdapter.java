/*
 * Feeds the order list RecyclerView. Each order becomes either a single-row item or a nested list
 * of its course entries that can be expanded and collapsed. replaceData and loadFinished first
 * rebuild a map from position to view type and clear the expand states, so that getItemViewType
 * can answer for the new data. Positions past the data get the default footer row. Expandable rows
 * pass a shared SparseBooleanArray to their holders, and updateDetail stores child entries that
 * are fetched later.
 */
package com.evvifen.student.paycenter.order_list;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.customitem.OrderItemView;

import java.util.ArrayList;
import java.util.HashMap;

class OrderAdapter extends AbsRecyclerAdapter<ArrayList<OrderItem>> {
    /**订单项数据*/
    private static final int TYPE_ITEM = 4;
    /**
     * Used for orders with more than one detail entry.
     */
    private static final int TYPE_EXPAND = 5;
    public static final String TAG = "OrderAdapter";

    /**
     * Maps each data position to TYPE_ITEM or TYPE_EXPAND and is rebuilt whenever a new list
     * arrives.
     */
    private final HashMap<Integer,Integer> viewTypes = new HashMap<>();
    private final OrderExpandAdapter.OnExpandChangeListener expandListener;
    /**
     * Holds the expanded flag of each nested list, keyed by order position, and is handed to every
     * expand holder through bindDetails.
     */
    private final SparseBooleanArray expandStates;
    private final OrderItemView.OrderItemListener itemListener;

    OrderAdapter(Context context,OrderItemView.OrderItemListener itemListener,
                 OrderExpandAdapter.OnExpandChangeListener expandChangeListener) {
        super(context);
        this.itemListener = itemListener;
        this.expandListener = expandChangeListener;
        expandStates = new SparseBooleanArray();
    }

    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent){
        View orderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_view,parent,false);
        return new OrderItemViewHolder(orderView);
    }


    @Override
    public int getItemViewType(int position){
        // Relies on buildViewTypes having made an entry for every data position, which replaceData
        // and loadFinished do before passing the list to the base class.
        if (position<data.size()){
            return viewTypes.get(position);
        }
        return TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Any exception during binding, such as a bad cast or an index error, is printed, and the
        // row keeps whatever was bound up to that point.
        try {
            int type = holder.getItemViewType();
            if (type == TYPE_ITEM){
                OrderItemViewHolder itemViewHolder = (OrderItemViewHolder) holder;
                itemViewHolder.setActionState(data.get(position).isApproval(),
                        data.get(position).getStatusRemark());
                // Orders with a null or empty detail list skip this step and get only the action
                // state and the total price.
                if(data.get(position).getDetail()!=null &&
                        !data.get(position).getDetail().isEmpty()){
                    // A single-detail order is shown through its one detail entry, and the order's
                    // own pay price is then set as the total.
                    itemViewHolder.bind(data.get(position).getDetail().get(0),true,itemListener,false);
                }
                itemViewHolder.setTotalPrice(data.get(position).getPayPrice());
            } else if (type == TYPE_EXPAND){
                /*可折叠的子recycler*/
                OrderExpandVH expandVH = (OrderExpandVH) holder;
                OrderItem item = data.get(position);
                expandVH.bind(item);
                expandVH.setPosition(position);
                // Because the states are keyed by adapter position, a nested list keeps its
                // expanded flag when its holder is recycled and bound again.
                expandVH.bindDetails(item.getDetail(),item.getDevice(),position,expandStates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER comes from the base class and here marks the row past the data, which gets
        // the default footer holder.
        if (viewType == TYPE_HEADER){
            return createDefaultFooterViewHolder(parent);
        } else if (viewType == TYPE_ITEM){
            return createItemViewHolder(parent);
        }
        // getItemViewType returns only TYPE_ITEM, TYPE_EXPAND or TYPE_HEADER, so only TYPE_EXPAND
        // reaches this line.
        return createDataViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent){
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_sub_recycler,
                parent,false);
        return new OrderExpandVH(root,itemListener,expandListener);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public void replaceData(ArrayList<OrderItem> items){
        // The types are built before the base class takes the new list, and the expand states are
        // cleared because their position keys belong to the old list.
        buildViewTypes(items);
        expandStates.clear();
        super.replaceData(items);
    }

    private void buildViewTypes(ArrayList<OrderItem> orderItems){
        int size = orderItems.size();
        viewTypes.clear();
        for (int i = 0; i < size; i++) {
            // An order without a detail list counts as having no details.
            int detailSize = orderItems.get(i).getDetail()==null?0:orderItems.get(i).getDetail().size();
            // For example, two or more details give TYPE_EXPAND, while one detail or a null list
            // gives TYPE_ITEM.
            viewTypes.put(i ,detailSize>1?TYPE_EXPAND:TYPE_ITEM);
        }
    }

    @Override
    public void loadFinished(ArrayList<OrderItem> items){
        // Types are rebuilt from the list passed here, counting positions from 0.
        buildViewTypes(items);
        expandStates.clear();
        super.loadFinished(items);
    }

    /**
     * Stores child entries that were fetched later for one order. Failures, such as a position out
     * of range, are printed and ignored. Nothing is notified and the types are not rebuilt here.
     */
    public void updateDetail(int position,ArrayList<OrderItem.DetailEntity> detailEntities){
        try {
            data.get(position).setDetail(detailEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
