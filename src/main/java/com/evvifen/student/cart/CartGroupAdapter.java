/*
 * Shows one cart row per lecturer, and each row holds its own nested list of that lecturer's
 * courses. It keeps a three-value selection state in step between the lecturer checkbox and the
 * course checkboxes: 0 for none, 1 for half and 2 for all. The state lives in the beans
 * (groupChecked on LecBean, childChecked on each CourseListBean), so every rebind rebuilds the
 * views from data. A lecturer click writes one state down to all courses and posts a
 * CartClickEvent, and a course change rebuilds the lecturer state from the courses.
 * updateGroupCheckBox then forces half on rows that mix super-credit courses, and registered
 * listeners hear of each change.
 */
package com.evvifen.student.cart;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.event.CartClickEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分组列表（父列表）适配器
 */
public class CartGroupAdapter extends BaseQuickAdapter<NewCart.LecBean, BaseViewHolder> {

    /**
     * Optional callbacks, each null until its setter runs; every use checks for null first, so an
     * unset listener just skips the call.
     */
    private OnGroupCheckedListener groupListener;
    private OnChildCheckedListener childListener;
    private OnCouponClickListener couponListener;

    /**
     * Each lecturer row is inflated from item_child_cart; the list passed here becomes mData,
     * which setAllChecked walks.
     */
    public CartGroupAdapter(List<NewCart.LecBean> data) {
        super(R.layout.item_child_cart, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewCart.LecBean lecBean) {

        CheckBox lecturer = helper.getView(R.id.cb_lecturer);
        TextView collectCoupon = helper.getView(R.id.tv_collect_coupon);
        RecyclerView rvChildCart = helper.getView(R.id.rv_child_cart);

        List<NewCart.LecBean.CourseListBean> courseListBeans = lecBean.getCourseList();
        // A fresh child adapter and layout manager are built on every bind, so the nested list
        // keeps no state of its own and always reflects the course beans.
        CartChildAdapter childAdapter = new CartChildAdapter(courseListBeans);
        //创建列表样式
        rvChildCart.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvChildCart.setAdapter(childAdapter);
        //设置讲师名字
        lecturer.setText(String.format(mContext.getString(R.string.lecturer_format_text), lecBean.getLecName()));
        //根据子条目的比较结果来动态的更改父条目的的选中状态
        updateGroupCheckBox(lecturer, lecBean.isGroupChecked(), courseListBeans, lecBean);
        // The coupon link shows only when hasCoupon is exactly 1; any other value hides it and
        // frees its space.
        collectCoupon.setVisibility((1 == lecBean.getHasCoupon()) ? View.VISIBLE : View.GONE);

        //注册点击事件，全选或者全不选
        lecturer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // groupState carries the new lecturer state into the course update, the bean and
                // the event below.
                int groupState;
                int groupChecked = lecBean.isGroupChecked();
                // A full row clears to 0, an empty row goes to 2 and a half row stays at 1; the
                // half case returns early after a toast, so nothing is changed or posted for it.
                if (groupChecked == 2) {
                    //选中状态→不选中状态
                    setCheckBoxState(lecturer, 0);
                    groupState = 0;

                } else if (groupChecked == 1) {
                    //半选状态→半选状态
                    setCheckBoxState(lecturer, 1);
                    CtoApplication.getInstance().showToast("学分超抵课程需单独购买，不可凑单");
                    // Tracked here because the return skips the tracking call at the end of
                    // onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;

                } else {
                    //不选择状态→选中状态
                    setCheckBoxState(lecturer, 2);
                    //同步设置子条目的选中状态
                    groupState = 2;
                }
                //设置子条目全选或者全不选
                childAdapter.setAllChildChecked(groupState);
                lecBean.setGroupChecked(groupState);
                //通知购物车选择状态变化
                if (courseListBeans.size() > 0) {
                    // Whether the row counts as super-credit is read from its first course only;
                    // the event carries the new state (0 or 2) and that flag. An empty course list
                    // posts no event.
                    if (courseListBeans.get(0).isSuper()) {
                        //付费 超抵
                        if (groupState == 2) {
                            EventBus.getDefault().post(new CartClickEvent(2, true));
                        } else if (groupState == 0) {
                            EventBus.getDefault().post(new CartClickEvent(0, true));

                        }
                    } else {
                        //普通课程
                        if (groupState == 2) {
                            EventBus.getDefault().post(new CartClickEvent(2, false));
                        } else if (groupState == 0) {
                            EventBus.getDefault().post(new CartClickEvent(0, false));
                        }
                    }
                }

                //设置子条目全选或者全不选
                childAdapter.setAllChildChecked(groupState);
                lecBean.setGroupChecked(groupState);
                if (null != groupListener) {
                    groupListener.onGroupChecked(courseListBeans, groupState);
                }
                // Rebinding every row runs convert again, which rebuilds this row from the bean
                // values just written, so they must be set before this call.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //子条目的选中状态变化通过接口回调出去
        childAdapter.setOnChildCheckedListener(new CartChildAdapter.OnChildCheckedListener() {
            // The group state is rebuilt from the children. The first child at 1 gives 1, the
            // first child at 0 gives 0, and only all 2 gives 2. For example, [2, 0, 1] gives 0
            // because the scan stops at the 0. An empty list gives 2. The scan result then goes
            // through updateGroupCheckBox, which can force 1.
            @Override
            public void onChildChecked(NewCart.LecBean.CourseListBean myCourse, int childState) {

                //设置父条目的状态
                //动态的判断父条目的状态 全   半    no   , 遍历子条目的状态，全为子集中的选中→选中，其他情况为半选状态
                //在此处判定父条目的状态
                int groupState = 2;
                for (int i = 0; i < courseListBeans.size(); i++) {
                    int childChecked = courseListBeans.get(i).isChildChecked();
                    if (childChecked == 1) {
                        groupState = 1;
                        break;
                    } else if (childChecked == 0) {
                        groupState = 0;
                        break;
                    } else {
                        //全选
                        groupState = 2;
                    }
                }
                //全选 部分选中 和全未选中的判定
                lecBean.setGroupChecked(groupState);
                // The scan result is written to the bean before this call because the plain branch
                // of updateGroupCheckBox does not write the bean; the forced-half branches
                // overwrite it with 1.
                updateGroupCheckBox(lecturer, groupState, courseListBeans, lecBean);
                //回调子条目状态变化
                if (childListener != null) {
                    // The outer listener gets the same course and state the child adapter
                    // reported, after the lecturer box has been redrawn.
                    childListener.onChildChecked(myCourse, childState);
                }

            }
        });
        //优惠券点击
        collectCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // A repeat tap inside the double-click window is still tracked but does not reach
                // the listener.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (null != couponListener) {
                    // The lecturer id is passed as text, so id 42 becomes "42".
                    couponListener.onCouponClick(String.valueOf(lecBean.getLecId()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 全选   全不选 接口
     *
     * @param groupListener 接口实例
     */
    public void setOnGroupCheckedListener(OnGroupCheckedListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * 子条目 选中与非选中接口
     *
     * @param childListener 接口实例
     */
    public void setOnChildCheckedListener(OnChildCheckedListener childListener) {
        this.childListener = childListener;
    }

    /**
     * 优惠卷点击
     *
     * @param couponi 接口实例
     */
    public void setOnCouponClickListener(OnCouponClickListener couponi) {
        this.couponListener = couponi;
    }



    /**
     * Called after a lecturer click with that lecturer's courses and the new state, 0 or 2.
     */
    public interface OnGroupCheckedListener {
        void onGroupChecked(List<NewCart.LecBean.CourseListBean> childData, int groupState);
    }

    /**
     * Receives the lecturer id of the row whose coupon link was tapped.
     */
    public interface OnCouponClickListener {
        void onCouponClick(String lecId);
    }

    /**
     * 全选 半选  未选
     *
     * @param checkBox   checkbox
     * @param childState 状态
     */
    private void setCheckBoxState(CheckBox checkBox, int childState) {

        // Each state sets both the checked flag and a 20 dp square left drawable. Half (1) leaves
        // the box unchecked and changes only the icon, so isChecked is true only for 2. Any value
        // other than 1 or 2 draws as 0, and an exception is printed and leaves the box as it was.
        try {
            if (childState == 2) {
                //全选状态
                checkBox.setChecked(true);
                Drawable drawableUp = mContext.getResources().getDrawable(R.drawable.icon_checked);
                drawableUp.setBounds(0, 0, DisplayUtil.dip2px(mContext, 20.0F), DisplayUtil.dip2px(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawableUp, null, null, null);

            } else if (childState == 1) {
                //半选状态
                checkBox.setChecked(false);
                Drawable drawableUp = mContext.getResources().getDrawable(R.drawable.score_input_check1);
                drawableUp.setBounds(0, 0, DisplayUtil.dip2px(mContext, 20.0F), DisplayUtil.dip2px(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawableUp, null, null, null);

            } else {
                //默认0未选中状态
                checkBox.setChecked(false);
                Drawable drawableUp = mContext.getResources().getDrawable(R.drawable.icon_unchecked);
                drawableUp.setBounds(0, 0, DisplayUtil.dip2px(mContext, 20.0F), DisplayUtil.dip2px(mContext, 20.0F));
                checkBox.setCompoundDrawables(drawableUp, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 根据子条目动态判定父条目的选择状态
     * 全选 半选 未选
     *
     * @param groupCheckBox 父类checkbox
     * @param groupState    原有状态
     * @param childData     子条目的数据
     * @param lecBean       父条目的数据
     */
    private void updateGroupCheckBox(CheckBox groupCheckBox, int groupState, List<NewCart.LecBean.CourseListBean> childData, NewCart.LecBean lecBean) {

        // The passed groupState is shown only when no rule forces half. Half is forced when any
        // course is at 1, when the row has more than one super-credit course, or when it has one
        // super-credit course plus at least one normal course. For example, one super and one
        // normal course both at 2 give groupState 2, yet the row shows half and the bean gets 1.
        try {
            boolean isForceHalfSelectedFlag = false;//是否强制部分选中
            int superCount = 0;
            int notSuperCount = 0;

            //遍历子条目
            for (int i = 0; i < childData.size(); i++) {
                NewCart.LecBean.CourseListBean chirdCourseListBean = childData.get(i);
                //统计付费课超抵商品和付费普通商品个数
                if (chirdCourseListBean.isSuper()) {
                    superCount++;
                } else {
                    notSuperCount++;
                }

                //如果有子条目为半选状态，则设置强制半选状态
                if (chirdCourseListBean.isChildChecked() == 1) {
                    isForceHalfSelectedFlag = true;
                }
            }
            //强制设置为半选
            if (isForceHalfSelectedFlag) {
                setCheckBoxState(groupCheckBox, 1);
                lecBean.setGroupChecked(1);
            } else {
                //超抵课程多于1个，或只有1个超抵课程且普通课程>=1的情况下，强制设置为半选
                if ((superCount > 1) || (superCount == 1) && (notSuperCount > 0)) {
                    groupCheckBox.setChecked(false);
                    // Draws the same unchecked half icon that setCheckBoxState uses for state 1.
                    Drawable drawableUp = mContext.getResources().getDrawable(R.drawable.score_input_check1);
                    drawableUp.setBounds(0, 0, DisplayUtil.dip2px(mContext, 20.0F), DisplayUtil.dip2px(mContext, 20.0F));
                    groupCheckBox.setCompoundDrawables(drawableUp, null, null, null);
                    lecBean.setGroupChecked(1);
                } else {
                    //按照原来的结果赋值就可以了
                    setCheckBoxState(groupCheckBox, groupState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * item 点击接口
     */
    public interface OnChildCheckedListener {
        /**
         * 子条目checkbox状态改变
         *
         * @param bean        子课程
         * @param childChecked 子状态
         */
        void onChildChecked(NewCart.LecBean.CourseListBean bean, int childChecked);
    }

    //用一个方法 把所有的选中状态都赋值为一样的
    public void setAllChecked(int allChecked) {

        // Writes one value to every lecturer and every course, then rebinds. Rows that
        // updateGroupCheckBox forces to half still show half and get 1 written back during that
        // rebind, even when 2 was set here. An empty mData just rebinds nothing.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setGroupChecked(allChecked);
            List<NewCart.LecBean.CourseListBean> childData = mData.get(i).getCourseList();
            for (int j = 0; j < childData.size(); j++) {
                childData.get(j).setChildChecked(allChecked);
            }
        }

        notifyDataSetChanged();
    }

}
