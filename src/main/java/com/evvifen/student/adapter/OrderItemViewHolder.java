/*
 * Copies one purchase record into the order row view, including its listener, ids, price, dates,
 * pay state and validity. Review state and device are parsed from strings: an empty review state
 * becomes 0 and an empty device becomes 3. A value that is not a number makes Integer.parseInt
 * throw out of bind.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.beans.BuyHistory;
import com.evvifen.student.views.OrderItemCustomView;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {

    private final OrderItemCustomView customView;

    public OrderItemViewHolder(View itemView) {
        super(itemView);
        customView = (OrderItemCustomView) itemView.findViewById(R.id.order_custom_item);
    }

    public void bind(BuyHistory buyHistory, OrderItemCustomView.OrderItemListener listener) {
        customView.setCourseType(buyHistory.getOrig_type());
        customView.setOrderItemListener(listener);
        customView.setCourseId(buyHistory.getCourseId());
        customView.setOrderId(buyHistory.getOrder_id());
        customView.setShortOrderId(buyHistory.getOrder_number());
        customView.setCourseImageUrl(buyHistory.getImageUrl());
        customView.setCourseTitle(buyHistory.getName());
        customView.setCoursePrice(buyHistory.getPay_price());
        customView.setCourseAuthor(buyHistory.getAuthor());
        customView.setOrderDate(buyHistory.getDateTime());
        customView.setPayState(buyHistory.getStatus());
        customView.setAvailableToDate(buyHistory.getValidity_peroid());
        customView.setMobileVip(buyHistory.getIs_mobile_privilege());
        String appraise_status = buyHistory.getAppraise_status();
        // Empty or null strings are caught by TextUtils.isEmpty before parsing.
        customView.setReviewState(TextUtils.isEmpty(appraise_status) ? 0 : Integer.parseInt(appraise_status));
        String device = buyHistory.getDevice();
        customView.setOrderDevice(TextUtils.isEmpty(device) ? 3 : Integer.parseInt(device));
    }
}
