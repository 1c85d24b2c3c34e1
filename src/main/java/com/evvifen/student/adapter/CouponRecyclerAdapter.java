/*
 * Shows a list of Coupon rows, one CouponViewHolder per row, and passes the couponType given at
 * construction into every bind. A failure during binding is caught and printed, so that row stays
 * partly bound.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Coupon;

import java.util.ArrayList;

/**
 * 学习码适配器
 */

public class CouponRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setCoupons is called; getItemCount reports 0 meanwhile.
     */
    private ArrayList<Coupon> coupons;

    private final Context context;

    /**
     * 学习码类型
     */
    private int couponType;

    public CouponRecyclerAdapter(Context context, int couponType) {
        this.context = context;
        this.couponType = couponType;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's context.
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.discount_learn_code_item_ll, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Coupon coupon = coupons.get(position);
        try {
            bindCoupon(holder, coupon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindCoupon(RecyclerView.ViewHolder holder, Coupon coupon) throws Exception {
        ((CouponViewHolder)holder).bindCoupon(coupon,couponType);
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
