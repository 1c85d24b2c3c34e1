/*
 * Binds each cart section to a row: it fills the discount texts, hides the discount row when there
 * is no promotion, and nests a vertical list of groups driven by a new CartGroupAdapter. The
 * section check box and the group adapter stay in step through the shared beans: a box click sets
 * the section state, pushes it to the group adapter, posts a CartClickEvent and rebinds all rows,
 * while group and course callbacks recompute the section state from every course state.
 * applyGroupCheckState can override that state with 1, and applyCheckState maps a state to the
 * box's checked flag and icon. Registered listeners are told only after the row has updated
 * itself.
 */
package com.evvifen.student.cart;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.event.CartClickEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every callback is built inside convert and captures that row's item, group list, check box and
 * group adapter, so each rebind replaces them.
 */
public class NewCartAdapter extends BaseQuickAdapter<NewCart, BaseViewHolder> {

    /**
     * All four listeners are optional; each is null-checked and called after the row's own state
     * update.
     */
    private OnLabelCheckedListener labelCheckedListener;
    private OnGroupCheckedListener groupCheckedListener;
    private OnChildCheckedListener childCheckedListener;
    private OnCouponClickListener couponListener;

    /**
     * The layout must contain every view convert looks up by id: the discount row, its check box,
     * tag and description texts, the collect-orders link and the nested list.
     */
    public NewCartAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewCart item) {
        LinearLayout linearLayout = holder.getView(R.id.ll_discount);
        CheckBox checkBox = holder.getView(R.id.cb_discount);
        TextView tvCollectOrders = holder.getView(R.id.tv_collect_orders);
        checkBox.setText(item.getRule());
        tvCollectOrders.setText(item.getCollectOrdersText());
        holder.setText(R.id.tv_discount_tag, item.getType());
        holder.setText(R.id.tv_discount_desc, item.getTip());
        // A promotion id of 0 hides the whole discount row, check box included.
        if (item.getPromotionId() != 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_item_cart);
        List<NewCart.LecBean> datas = item.getLec();
        // A fresh group adapter and layout manager are made on every bind, so the callbacks below
        // always work on the bound item's own list.
        CartGroupAdapter groupAdapter = new CartGroupAdapter(datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(groupAdapter);
        // Shows the stored state unless the course scan forces state 1.
        applyGroupCheckState(checkBox, item.isAllChecked(), datas, item);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int allChecked;
                // A section at 2 goes to 0 and one at 0 goes to 2; at 1 the box keeps its look, a
                // toast is shown and the handler returns before any state, event or listener is
                // touched.
                if (item.isAllChecked() == 2) {
                    applyCheckState(checkBox, 0);
                    allChecked = 0;
                } else if (item.isAllChecked() == 1) {
                    applyCheckState(checkBox, 1);
                    CtoApplication.getInstance().showCenterToast("\u5b66\u5206\u8d85\u62b5\u8bfe\u7a0b\u9700\u5355\u72ec\u8d2d\u4e70\uff0c\u4e0d\u53ef\u51d1\u5355");
                    // The analytics report is repeated before this early return so the click is
                    // still recorded.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    applyCheckState(checkBox, 2);
                    allChecked = 2;
                }
                item.setAllChecked(allChecked);
                // Hands the new state to the group adapter so its rows follow the section box.
                groupAdapter.setAllChecked(allChecked);
                // The event's second argument is whether the first course of the first group
                // isSuper; no event is posted when there are no groups, the first group is null or
                // its course list is null or empty.
                if (datas.size() > 0 && datas.get(0) != null) {
                    if (datas.get(0).getCourseList() != null && datas.get(0).getCourseList().size() != 0) {
                        if (datas.get(0).getCourseList().get(0).isSuper()) {
                            //学分超抵
                            if (allChecked == 2) {
                                EventBus.getDefault().post(new CartClickEvent(allChecked, true));
                            } else if (allChecked == 0) {
                                EventBus.getDefault().post(new CartClickEvent(allChecked, true));
                            }
                        } else {
                            if (allChecked == 2) {
                                EventBus.getDefault().post(new CartClickEvent(allChecked, false));
                            } else if (allChecked == 0) {
                                EventBus.getDefault().post(new CartClickEvent(allChecked, false));
                            }
                        }
                    }
                }
                item.setAllChecked(allChecked);
                groupAdapter.setAllChecked(allChecked);
                if (labelCheckedListener != null) {
                    // The listener gets the group list and the new state, 0 or 2, after the beans
                    // and group adapter are updated.
                    labelCheckedListener.onLabelChecked(datas, allChecked);
                }
                // Rebinding every row runs convert again, which rebuilds the group adapters from
                // the updated beans.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Called by the group adapter when a group box changes; the section state is recomputed
        // from the courses rather than taken from the group state.
        groupAdapter.setOnGroupCheckedListener(new CartGroupAdapter.OnGroupCheckedListener() {
            @Override
            public void onGroupChecked(List<NewCart.LecBean.CourseListBean> groupDatas, int groupCheckedState) {
                // The inner break leaves only the inner loop, so later groups are still scanned,
                // and a 1 found in any group is kept. Otherwise the outcome is 0 if some group's
                // first 0 or 1 course is 0. It is 2 only when no course is 0 or 1. Example: group
                // A = [1] and group B = [2, 0] gives 1. Every course list must be non-null.
                int allChecked = 2;
                for(int i = 0; i < datas.size(); i++){
                    List<NewCart.LecBean.CourseListBean> childDatas = datas.get(i).getCourseList();
                    for(int j = 0; j < childDatas.size(); j++){
                        int childState = childDatas.get(j).isChildChecked();
                        if (childState == 1) {
                            allChecked = 1;
                            break;
                        } else if (childState == 0 && allChecked != 1){
                            allChecked = 0;
                            break;
                        }
                    }
                }
                // The scan result is stored first, then applyGroupCheckState may still replace it
                // with 1 in both the bean and the box.
                item.setAllChecked(allChecked);
                applyGroupCheckState(checkBox, allChecked, datas, item);
                if (groupCheckedListener != null){
                    groupCheckedListener.onGroupChecked(groupDatas, groupCheckedState);
                }
            }
        });
        groupAdapter.setOnChildCheckedListener(new CartGroupAdapter.OnChildCheckedListener() {
            @Override
            public void onChildChecked(NewCart.LecBean.CourseListBean childData, int childCheckedState) {
                // Same scan as the group callback; for example, groups [2, 2] and [2] leave 2, so
                // the section box shows as checked.
                int allChecked = 2;
                for(int i = 0; i < datas.size(); i++){
                    List<NewCart.LecBean.CourseListBean> childDatas = datas.get(i).getCourseList();
                    for(int j = 0; j < childDatas.size(); j++){
                        int childState = childDatas.get(j).isChildChecked();
                        if (childState == 1) {
                            allChecked = 1;
                            break;
                        } else if (childState == 0 && allChecked != 1){
                            allChecked = 0;
                            break;
                        }
                    }
                }
                item.setAllChecked(allChecked);
                applyGroupCheckState(checkBox, allChecked, datas, item);
                if (childCheckedListener != null){
                    childCheckedListener.onChildChecked(childData, childCheckedState);
                }
            }
        });
        // Coupon taps are relayed unchanged to the registered listener.
        groupAdapter.setOnCouponClickListener(new CartGroupAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(String couponAreaId) {
                if (couponListener != null){
                    couponListener.onCouponClick(couponAreaId);
                }
            }
        });
        tvCollectOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps that NoDoubleClickUtils reports as too fast are dropped apart from the
                // analytics report.
                if (NoDoubleClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // isWhole 0 opens the collect-orders page for this section's promotion id; any
                // other value opens the navigation page.
                if (item.getIsWhole() == 0) {
                    IntentUtils.openCollectOrders(mContext, String.valueOf(item.getPromotionId()), "0", "0", "0");
                } else {
                    IntentUtils.openRevisionNavigation(mContext, "0", "0", "0");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * 外层全选
     */
    private void applyGroupCheckState(CheckBox checkBox, int checkState, List<NewCart.LecBean> groupDatas, NewCart item) {
        // Counts isSuper courses and the rest across every group and notes whether any course is
        // in state 1, then picks the box's look from those results. Nothing is changed until the
        // scan ends, so an exception, for example from a null course list, is printed and leaves
        // both the box and the item untouched.
        try {
            boolean showSuperCourse = false;
            //是否显示不可凑单状态
            boolean showReverseCourse = false;
            int superSize = 0;
            int reverseSize = 0;
            for (int i = 0; i < groupDatas.size(); i++) {
                List<NewCart.LecBean.CourseListBean> childDatas = groupDatas.get(i).getCourseList();
                for (int j = 0; j < childDatas.size(); j++) {
                    NewCart.LecBean.CourseListBean childBean = childDatas.get(j);
                    if (childBean.isSuper()) {
                        superSize++;
                    } else {
                        reverseSize++;
                    }
                    int childState = childBean.isChildChecked();
                    if (childState == 1) {
                        showSuperCourse = true;
                    }
                }
            }
            // The blocking state wins when a course is 1, when there are two or more isSuper
            // courses, or when one isSuper course sits with any other course. Example: one isSuper
            // course and two others give superSize 1 and reverseSize 2, so even a passed state of
            // 2 turns into 1. A lone isSuper course, or only other courses none of which is 1,
            // falls through to checkState.
            if (showSuperCourse) {
                showReverseCourse = true;
            } else {
                if (superSize > 1) {
                    showReverseCourse = true;
                } else if (superSize == 1 && reverseSize > 0) {
                    showReverseCourse = true;
                }
            }
            if (showReverseCourse) {
                checkBox.setChecked(false);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.score_input_check1);
                drawable.setBounds(0, 0, DisplayUtil.dpToPx(mContext, 20.0F), DisplayUtil.dpToPx(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawable, null, null, null);
                // Writing 1 back makes the next box click take the no-op branch of the click
                // handler.
                item.setAllChecked(1);
            } else {
                applyCheckState(checkBox, checkState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全选的状态
     */
    private void applyCheckState(CheckBox checkBox, int checkState) {
        // Maps 2 to a checked box with the checked icon, 1 to an unchecked box with the blocking
        // icon, and any other value to an unchecked box with the unchecked icon.
        try {
            if (checkState == 2) {
                checkBox.setChecked(true);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_checked);
                // setCompoundDrawables draws with the bounds already on the drawable, so the 20 dp
                // square bounds must be set first or the icon would have no size.
                drawable.setBounds(0, 0, DisplayUtil.dpToPx(mContext, 20.0F), DisplayUtil.dpToPx(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawable, null, null, null);
            } else if (checkState == 1) {
                checkBox.setChecked(false);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.score_input_check1);
                drawable.setBounds(0, 0, DisplayUtil.dpToPx(mContext, 20.0F), DisplayUtil.dpToPx(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawable, null, null, null);
            } else {
                checkBox.setChecked(false);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_unchecked);
                drawable.setBounds(0, 0, DisplayUtil.dpToPx(mContext, 20.0F), DisplayUtil.dpToPx(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawable, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter replaces the previous listener; passing null turns that callback off.
     */
    public void setLabelCheckedListener(OnLabelCheckedListener labelCheckedListener) {
        this.labelCheckedListener = labelCheckedListener;
    }

    public void setGroupCheckedListener(OnGroupCheckedListener groupCheckedListener) {
        this.groupCheckedListener = groupCheckedListener;
    }

    public void setChildCheckedListener(OnChildCheckedListener childCheckedListener) {
        this.childCheckedListener = childCheckedListener;
    }

    public void setCouponClickListener(OnCouponClickListener couponListener) {
        this.couponListener = couponListener;
    }

    /**
     * 外层全选点击
     */
    public interface OnLabelCheckedListener{
        /**
         * Receives the clicked section's groups and its new state, 0 or 2; it is not called while
         * the state is 1.
         */
        public void onLabelChecked(List<NewCart.LecBean> groupDatas, int groupCheckedState);
    }

    /**
     * 子层全选点击
     */
    public interface OnGroupCheckedListener{
        /**
         * Forwarded unchanged from the group adapter, after the section box has been recomputed.
         */
        public void onGroupChecked(List<NewCart.LecBean.CourseListBean> groupDatas, int groupCheckedState);
    }

    /**
     * 每个子项点击
     */
    public interface OnChildCheckedListener{
        /**
         * Forwarded unchanged from the group adapter, after the section box has been recomputed.
         */
        public void onChildChecked(NewCart.LecBean.CourseListBean childDatas, int childCheckedState);
    }

    public interface OnCouponClickListener{
        /**
         * Receives the id string from the group adapter unchanged.
         */
        void onCouponClick(String couponAreaId);
    }
}
