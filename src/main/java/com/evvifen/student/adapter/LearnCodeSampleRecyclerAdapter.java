/*
 * Shows sample learning-code coupons as single text rows, built from each coupon's price threshold
 * and the values of getLasts and getEffectime. The data list and base binding come from
 * AbsRecyclerAdapter.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.beans.Coupon;

import java.util.ArrayList;

/**
 * 功能：学习码样例
 */
public class LearnCodeSampleRecyclerAdapter extends AbsRecyclerAdapter<ArrayList<Coupon>> {
    public LearnCodeSampleRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder, whatever the view type.
        return getItemViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sample_text_item, parent, false);
        return new LearnCodeSampleViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first, and then the row's root view is used directly as the TextView.
        super.onBindViewHolder(holder, position);
        TextView textView = (TextView) holder.itemView;
        Coupon coupon = mDataSet.get(position);
        //满多少元可用
        String priceTo = coupon.getPriceTo();
        // A threshold of exactly "0" shows the no-limit text; any other value, such as "50", is
        // first put into the price format.
        textView.setText(String.format(mContext.getString(R.string.select_learn_code_item_format),
                "0".equals(priceTo) ? mContext.getString(R.string.no_price_limit) :
                        String.format(mContext.getString(R.string.course_cur_price_format_text), priceTo),
                coupon.getLasts(), coupon.getEffectime()));
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Returns null when there is no data list.
     */
    public Coupon getCoupon(int position) throws Exception {
        return mDataSet == null ? null : mDataSet.get(position);
    }
}
