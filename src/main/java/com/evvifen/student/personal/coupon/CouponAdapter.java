/*
 * Shows coupons in a RecyclerView and, in selection mode, lets the user check one coupon id at a
 * time. The adapter holds its own list, replaced as a whole by setCoupons, and binds each
 * CouponViewHolder with the display mode given at construction. Rows report checks back through
 * onCheckChanged, which updates the remembered id, forwards the coupon to the click listener and
 * rebinds every row so only rows with the matching id stay checked. setSelectionMode must run
 * before rows are created, because holders read selectable when created and onCheckChanged calls
 * the listener.
 */
package com.evvifen.student.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CouponViewHolder.OnCouponCheckListener {

    private boolean selectable;
    private CouponViewHolder.OnCouponClickListener clickListener;
    /**
     * Final and never reassigned; setCoupons copies the caller's elements into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private final ArrayList<Coupon> coupons = new ArrayList<>();
    private final Context context;
    private int displayMode;
    private String selectedCouponId;
    /**
     * Once a check sets this, it stays true until setSelectedCouponId passes false; unchecking
     * clears only the id.
     */
    private boolean hasSelectedCoupon;

    public CouponAdapter(Context ctx, int mode) {
        this.context = ctx;
        this.displayMode = mode;
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Coupon coupon = coupons.get(position);
        try {
            bindCoupon(holder, coupon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.coupon_learn_code_item_ll, parent, false), selectable);
    }

    public void setSelectionMode(boolean selectMode, CouponViewHolder.OnCouponClickListener listener) {
        selectable = selectMode;
        clickListener = listener;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons.clear();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    private void bindCoupon(RecyclerView.ViewHolder holder, Coupon coupon) throws Exception {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        couponViewHolder.bind(coupon, displayMode);
        // A row is checked only after setSelectedCouponId or a check enabled selection and the ids match. Any
        // exception here is caught and logged in onBindViewHolder.
        if (hasSelectedCoupon) {
            couponViewHolder.setCheckState(coupon.getCouponId().equals(selectedCouponId), this);
        } else {
            couponViewHolder.setCheckState(false, this);
        }
    }

    @Override
    public void onCheckChanged(boolean selected, Coupon coupon) {
        // Checking a null coupon clears the id but leaves hasSelectedCoupon unchanged. The
        // listener gets the coupon, or null on uncheck, before every row is rebound.
        if (selected) {
            if (coupon != null) {
                selectedCouponId = coupon.getCouponId();
                hasSelectedCoupon = true;
            } else {
                selectedCouponId = null;
            }
        } else {
            selectedCouponId = null;
            coupon = null;
        }
        clickListener.onCouponClick(coupon);
        notifyDataSetChanged();
    }

    void setSelectedCouponId(String couponId, boolean hasUsed) {
        selectedCouponId = couponId;
        hasSelectedCoupon = hasUsed;
    }
}
