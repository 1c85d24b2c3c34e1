/*
 * Binds CouponBean items to coupon rows in a BaseQuickAdapter list, filling the price, name,
 * discount and scope text. Each row also has a claim button whose look depends on is_receive. Taps
 * on that button go to an optional OnCouponClickListener with the coupon's batch id and are
 * reported to the Sensors Data click tracker.
 */
package com.evvifen.student.course.detail;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CouponListAdapter extends BaseQuickAdapter<CouponBean,BaseViewHolder>{

    private OnCouponClickListener onClickListener;

    /**
     * layoutResId is the row layout used for each item; it must contain every view id that convert
     * looks up.
     */
    public CouponListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public interface OnCouponClickListener{
       void onReceiveClick(String couponId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CouponBean item) {
        helper.setText(R.id.tv_coupon_price,"¥"+item.getPrice());
        helper.setText(R.id.tv_coupon_name,item.getBatch_name());
        helper.setText(R.id.tv_coupon_discount,item.getDesc());
        helper.setText(R.id.tv_coupon_description,item.getScope_desc());

        TextView textReceive = helper.getView(R.id.tv_collect_coupon);

        // Statuses 0 and 1 both show the enabled claim button; any other value, for example 2,
        // shows the disabled received state with narrower padding.
        if(item.getIs_receive() == 0 || 1 == item.getIs_receive()){
            // setPadding takes pixels, so these sizes do not scale with screen density.
            textReceive.setPadding(18,5, 18,5);
            textReceive.setText("领券");
            textReceive.setEnabled(true);
            textReceive.setBackgroundResource(R.drawable.shape_collect_coupon_bg);
        }else {
            textReceive.setPadding(12,5, 12,5);
            textReceive.setText("已领取");
            // A disabled view does not deliver clicks, so the listener below never fires for
            // coupons already received.
            textReceive.setEnabled(false);
            textReceive.setBackgroundResource(R.drawable.shape_coupon_receive_corner_bg);
        }

        // A new listener replaces the previous one on every bind, so a recycled row reports the
        // item it now shows.
        textReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after rows are bound; with
                // none set, the click is still tracked.
                if(onClickListener!=null) {
                    onClickListener.onReceiveClick(item.getBatch_id());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnCouponClickListener(OnCouponClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
