/*
 * Drives the nested list of course entries inside one multi-course order. It shows the first three
 * entries plus an arrow row when the order has more than three children. childCount is the order's
 * total, and data is what has been loaded so far. When the two differ, the arrow asks the listener
 * to load more, and updateDetails later swaps in the fuller list. The expanded flag lives in a
 * SparseBooleanArray keyed by group position, and bindData reads it back when the adapter is bound
 * again. The key and the expand position should be set before the arrow is used, because
 * isExpandable passes them to the listener.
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
import com.evvifen.student.foundation.ArrowViewHolder;
import com.evvifen.student.views.customitem.OrderItemView;

import java.util.ArrayList;

/*可展开的订单子rv*/
class OrderExpandAdapter extends AbsRecyclerAdapter<ArrayList<OrderItem.DetailEntity>>
        implements ArrowViewHolder.ArrowListener{
    private static final int TYPE_ARROW = 4;

    public static final String TAG = "OrderExpandAdapter";

    /**
     * The number of children the order has in total, which can be larger than the loaded data.
     */
    private int childCount;
    private int groupPosition;
    /**
     * Set in bindData and written on every toggle, so bindData must run before any arrow action.
     */
    private SparseBooleanArray expandStates;
    private boolean expanded;
    private final OrderItemView.OrderItemListener itemListener;

    private final OnExpandChangeListener expandListener;
    private ArrowViewHolder arrowHolder;
    private int hasArrow;/*大于0表示添加了箭头按钮*/
    private int displayCount;
    /**
     * Stays -1 until setExpandPosition is called, and is passed to the listener as is.
     */
    private int expandPosition = -1;
    private String key;

    OrderExpandAdapter(Context context,OrderItemView.OrderItemListener listener,
                       OnExpandChangeListener expandListener) {
        super(context);
        this.itemListener = listener;
        this.expandListener = expandListener;
    }

    private int computeItemCount(){
        return getDataCount() + getHeaderCount();
    }

    /**
     * With more than three children and the list collapsed, only three entries show, plus one
     * arrow row. For example, childCount 5 with five loaded entries gives 5-5+3+1=4 rows when
     * collapsed and 5+1=6 when expanded.
     */
    @Override
    public int getItemCount() {
        displayCount = computeItemCount();
        hasArrow = childCount>3?1:0;
        if (hasArrow>0 && !expanded){
            displayCount = displayCount-dataSize+3;
        }
        displayCount = displayCount+hasArrow;
        // Keeps the base class's itemCount equal to the trimmed count.
        itemCount = displayCount;
        return displayCount;
    }

    @Override
    public int getItemViewType(int position){
        // Only the last row is the arrow. Every other row uses TYPE_FOOTER as the entry type,
        // which onCreateViewHolder turns into an entry holder.
        if (hasArrow>0 && position == displayCount-1){
            return TYPE_ARROW;
        }
        return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == TYPE_FOOTER){
            OrderItemViewHolder itemViewHolder = (OrderItemViewHolder) holder;
            // There is no header, so the row position is the data index.
            itemViewHolder.bind(data.get(position),position==0,itemListener,
                    true);
            itemViewHolder.reset();
        } else if (holder.getItemViewType() == TYPE_ARROW){
            ArrowViewHolder vh = (ArrowViewHolder) holder;
            // The arrow's rotation follows the saved expand state of this group.
            vh.bindRotation(expandStates,groupPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_ARROW){
            // Only the latest arrow holder is kept. collapse and updateDetails need it to exist
            // first.
            arrowHolder = new ArrowViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.arrow_label_layout,parent,false),this);
            return arrowHolder;
        }
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public boolean isLoading3(){
        // True while fewer entries are loaded than the order holds, for example childCount 7 with
        // 3 loaded.
        return childCount!=data.size();
    }

    @Override
    public boolean isExpandable(){
        try {
            // Once everything is loaded, the arrow toggles rows past the first three. Otherwise
            // the listener is asked to load more, and the new rows arrive later through
            // updateDetails. State changes only when the listener returns true.
            if (childCount == data.size()) {
                /*已全部加载，切换展开/收起*/
                if (expanded) {
                    if (expandListener.onExpandChanged(key,false,expandPosition,false)) {
                        // Rows from index 3 onward are removed or inserted, which matches the
                        // count that getItemCount drops while collapsed.
                        notifyItemRangeRemoved(3, dataSize - 3);
                        // The assignment inside put updates the local flag and the shared array
                        // together.
                        expandStates.put(groupPosition, expanded = false);
                    }
                } else {
                    if (expandListener.onExpandChanged(key,true,expandPosition,false)) {
                        notifyItemRangeInserted(3, dataSize - 3);
                        expandStates.put(groupPosition, expanded = true);
                    }
                }
            } else {
                /*加载更多*/
                if (expandListener.onExpandChanged(key,true,expandPosition,true)) {
                    // On load more, the state is marked expanded right away, but no rows are
                    // inserted until updateDetails runs.
                    expandStates.put(groupPosition, expanded = true);
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure, such as a listener that was never set, forces a full rebind and reports
            // false.
            notifyDataSetChanged();
        }
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_view,
                parent,false);
        return new OrderItemViewHolder(root);
    }

    void setChildCount(int childCount){
        this.childCount = childCount;
    }

    interface OnExpandChangeListener {
        /**@return 展开、收起，是否处理了状态*/
        boolean onExpandChanged(String key,boolean expand,int pos,boolean loadMore);
    }

    void setExpandPosition(int pos){
        this.expandPosition = pos;
    }

    public void bindData(ArrayList<OrderItem.DetailEntity> data,int groupPosition,
                            SparseBooleanArray expandStates) {
        this.groupPosition = groupPosition;
        this.expandStates = expandStates;
        // Reads this group's saved state, collapsed by default, before the base class takes the
        // data.
        this.expanded = expandStates.get(groupPosition,false);
        super.loadFinished(data);
    }

    void setKey(String key) {
        this.key = key;
    }

    void collapse() {
        // Updates the arrow through bindState rather than by notifying row removals.
        expandStates.put(groupPosition, expanded = false);
        arrowHolder.bindState(expandStates,groupPosition);
    }

    void updateDetails(ArrayList<OrderItem.DetailEntity> items) {
        // Expects items to hold childCount entries while three rows were showing. For example,
        // childCount 7 inserts four rows starting at index 3.
        data = items;
        notifyItemRangeInserted(3,childCount-3);
        // Needs an arrow holder to exist already, since only the latest one is kept.
        arrowHolder.showArrow();
    }

}
