/*
 * Holds one OrderItemView and fills it from an IOrderItem: ids, image, title, price, lecturer,
 * date, expiry, status, mobile flag, review state and device. setActionState must run before bind,
 * because bind reads the action flag and extra text it stores. setTotalPrice only takes effect
 * when the last bind had topDecorVisible true.
 */
package com.evvifen.student.paycenter.order_list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.OrderItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OrderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final OrderItemView orderItemView;
    private String extraText;
    private boolean showAction;
    /**
     * Set from topDecorVisible in bind; it gates setTotalPrice.
     */
    private boolean showPrice;

    OrderItemViewHolder(View itemView) {
        super(itemView);
        orderItemView = itemView.findViewById(R.id.order_custom_item);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only forwards the click to tracking, with no other action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    void bind(IOrderItem orderItem, boolean topDecorVisible, OrderItemView.OrderItemListener listener, boolean hasFilled) {
        this.showPrice = topDecorVisible;
        orderItemView.setTopDecorVisible(this.showPrice);
        // A null listener keeps whatever listener the view already has.
        if (listener != null) {
            orderItemView.setOrderItemListener(listener);
        }
        orderItemView.setCourseId(orderItem.getCourseId());
        orderItemView.setPackageId(orderItem.getPackId());
        orderItemView.bindOrder(orderItem.getTradeNumber(), orderItem.isPackage(), orderItem.getGoodType(), hasFilled);
        orderItemView.setShortOrderId(orderItem.getOrderNumber());
        orderItemView.setCourseImageUrl(orderItem.getImgUrl());
        orderItemView.setCourseTitle(orderItem.getName());
        // 单价
        orderItemView.setCoursePrice(orderItem.getPayPrice());
        // 作者
        orderItemView.setCourseAuthor(orderItem.getLecName());
        // 订单日期
        orderItemView.setOrderDate(orderItem.getDateTime());
        // 订单有效情况
        orderItemView.setOrderExpire(orderItem.getExpireStr());
        // 订单状态
        orderItemView.bindStatus(orderItem.getStatus(), showAction, extraText);
        // 有移动课程，设置移动标签
        orderItemView.setMobileVip(orderItem.getIsMobilePrivilege());
        String appraise = orderItem.getAppraiseStatus();
        // Empty appraise text counts as 0; non-numeric text throws from parseInt.
        int appraiseStatus = TextUtils.isEmpty(appraise) ? 0 : Integer.parseInt(appraise);
        orderItemView.setReviewState(appraiseStatus);
        String deviceStr = orderItem.getDevice();
        // Empty device text defaults to 3, e.g. "" gives 3 and "1" gives 1; non-numeric text
        // throws.
        int devices  = TextUtils.isEmpty(deviceStr) ? 3 : Integer.parseInt(deviceStr);
        orderItemView.setOrderDevice(devices);
    }

    void setTotalPrice(String totalPrice) {
        if (showPrice)
            orderItemView.setTotalPrice(totalPrice);
    }

    void setActionState(boolean show, String extra) {
        this.showAction = show;
        this.extraText = extra;
    }

    /**
     * Hides the bottom section of the item view.
     */
    void reset() {
        orderItemView.setBottomVisible(false);
    }
}
