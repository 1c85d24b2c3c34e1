/*
 * Shows one Coupon in a RevisionCouponView row and handles the row's events. The holder registers
 * itself as the widget's click listener in the constructor and as its coupon callback in bind.
 * bind stores the coupon and fills the widget. setCheckState applies a check state and the
 * listener, and onClick toggles the check and reports the new state with the bound coupon.
 * onCouponEvent, called back by the widget, opens a category course list, a course detail or a
 * lecturer page depending on the event type.
 */
package com.evvifen.student.personal.coupon;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.customitem.RevisionCouponView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RevisionCouponView.CouponCustomCallback {
    /**
     * Found by id in the item layout and cast, so that layout must hold a RevisionCouponView with
     * that id.
     */
    private final RevisionCouponView couponView;
    private Coupon coupon;
    /**
     * When true, the check box is shown from construction on and bind hides the right-hand button
     * on every row.
     */
    private boolean checkVisible;
    /**
     * Replaced on each setCheckState call; while it is null, clicks still toggle the check but
     * report nothing.
     */
    private OnCouponCheckListener checkListener;
    CouponViewHolder(View container, boolean checkVisible) {
        super(container);
        couponView = (RevisionCouponView) container.findViewById(R.id.discount_learncode_item);
        couponView.setClickListener(this);
        this.checkVisible = checkVisible;
        if(checkVisible){
            couponView.setCheckVisible(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Toggles first and then reads the state back, so the listener gets the state after the
        // click. An unchecked row reports true.
        couponView.setCouponChecked(!couponView.isCouponChecked());
        if (checkListener != null) {
            checkListener.onCheckChanged(couponView.isCouponChecked(), coupon);
        }
        // The click is passed to the analytics auto-track helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The widget's own check listener is set to null before the state is applied. Check changes
     * are reported only from onClick, through checkListener.
     */
    void setCheckState(boolean checked, OnCouponCheckListener listener) {
        couponView.setCheckListener(null);
        couponView.setCouponChecked(checked);
        this.checkListener = listener;

    }

    /**
     * couponCodeType picks the layout: 2 is a learn code (see the inline comments) and 1 adds a
     * source line. bind fills the price, limit, code, state, rule and time lines from the coupon,
     * in that order.
     */
    void bind(@NonNull Coupon coupon, int couponCodeType) throws Exception{
        this.coupon = coupon;
        String couponId = coupon.getCouponId();
        String couponPrice = coupon.getPrice();
        String priceTo = coupon.getPriceTo();
        String coupType = coupon.getCoupType();
        String expiryDate = coupon.getExpiryDate(); //过期时间
        String form = coupon.getForm();
        String useTime = coupon.getUseTime();
        int couponState = coupon.getStatus();
        String lasts = coupon.getLasts(); //有效期
        boolean isFirstCoupon = coupon.isFirstCoupon();
        String couponLimitTo = coupon.getLimitStrNew();

        couponView.setPriceToTypeText(coupType);
        couponView.setPriceTypeCode(coupon.getType());
        couponView.setPriceToTypeId(coupon.getTypeId());
        couponView.setPriceTypeOneId(coupon.getTypeOneId());
        couponView.setCouponCodeType(couponCodeType);
        couponView.setCouponPrice(couponPrice);
        couponView.setCouponUnit(R.string.coupon_unit);
        // For a learn code the price shown is priceTo. If priceTo is "0", the price is blank and
        // the unit reads no_price_limit; "100" shows 100 with the coupon unit.
        if (couponCodeType == 2) {//learnCode
            if ("0".equals(priceTo)) {
                couponView.setCouponPrice("");
                couponView.setCouponUnit(R.string.no_price_limit);
            } else {
                couponView.setCouponPrice(priceTo);
            }
            couponView.setCouponLimitTo(String.format(
                    couponView.getResources()
                            .getString(R.string.coupon_time_out_format), lasts));

        } else {
            couponView.setCouponLimitTo(couponLimitTo);

        }
        couponView.setCouponCodeStr(couponId);
        couponView.setCouponState(couponState, isFirstCoupon);
        couponView.setCouponCallBack(this);
        // Made visible on every bind. Only the unused learn-code branch below hides it again, so a
        // recycled row does not keep a line hidden by an earlier coupon.
        couponView.setUseTimeVisibility(true);
        couponView.setFirstCoupon(isFirstCoupon);
        couponView.setCouponRule(coupon.getUseRule());
        if (checkVisible) {
            couponView.hideRightButton();
        }

        // Status 1 is unused, 2 is expired and 3 is used; any other status sets no time text. An
        // empty expiryDate or useTime is shown as the unknown string inside the format.
        if (couponState == 1) {// state:待使用
            if (couponCodeType == 2) {//learnCode
                couponView.setUseTimeVisibility(false);
                couponView.setLearnCodeOOTimeOrSources(
                        String.format(
                                couponView.getResources().getString(R.string.coupon_time_out_format),
                                TextUtils.isEmpty(expiryDate) ? couponView.getResources().getString(R.string.unknown_text) : expiryDate));
            } else {
                couponView.setCouponUsedTimeOrEffectTime(
                        String.format(
                                couponView.getResources().getString(R.string.coupon_time_out_format),
                                TextUtils.isEmpty(expiryDate) ? couponView.getResources().getString(R.string.unknown_text) : expiryDate));
            }

        } else if (couponState == 2) {// state:过期
            couponView.setCouponUsedTimeOrEffectTime(
                    String.format(
                            couponView.getResources().getString(R.string.coupon_time_out_format),
                            TextUtils.isEmpty(expiryDate) ? couponView.getResources().getString(R.string.unknown_text) : expiryDate));

        } else if (couponState == 3) {// state:已使用
            couponView.setCouponUsedTimeOrEffectTime(String.format(
                    couponView.getResources().getString(R.string.coupon_used_time_format),
                    TextUtils.isEmpty(useTime) ? couponView.getResources().getString(R.string.unknown_text) : useTime));

        }

        // Type 1 puts the coupon's source (form) into the learn-code line. Type 2 with any status
        // other than 1 shows the out-of-time text there; an unused learn code already got its line
        // above. Other types leave it untouched.
        if (couponCodeType == 1) {
            couponView.setLearnCodeOOTimeOrSources(
                    String.format(
                            couponView.getResources().getString(R.string.coupon_resouces_format),
                            TextUtils.isEmpty(form) ? couponView.getResources().getString(R.string.unknown_text) : form));
        } else if (couponCodeType == 2) {//learnCode
            if (couponState != 1) {
                couponView.setLearnCodeOOTimeOrSources(
                        String.format(
                                couponView.getResources().getString(R.string.coupon_out_of_time_format),
                                TextUtils.isEmpty(expiryDate) ? couponView.getResources().getString(R.string.unknown_text) : expiryDate));
            }
        }

    }

    /**
     * The widget calls this back for a coupon action. Type 1 opens the course list for category
     * topId, with title as its name. Type 2 opens the course with this id, and type 3 opens the
     * lecturer with this id. Any other type does nothing.
     */
    @Override
    public void onCouponEvent(int type, int id, String title, int topId) {
        switch (type) {
            case 1:
                /* type 1 优惠券，点击进入分类课程列表 */
                Category category = new Category();
                category.setId(String.valueOf(topId));
                category.setName(title);
                Intent intent = new Intent(couponView.getContext(), AllCourseActivity.class);
                intent.putExtra("oneCategory", category);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // twoId is added only when it is positive, so 0 opens just the top-level category.
                if (id > 0) { // 有二级分类id
                    intent.putExtra("twoId", id);
                }
                couponView.getContext().startActivity(intent);
                break;

            case 2:
                /* type 2 兑换券，点击进入课程详情页 */
                if (id > 0) {
                    try {
                        // "3" is passed as the tracking source of this entry. Failures are printed
                        // and the tap does nothing else.
                        IntentUtils.startCourseDetailTracked(couponView.getContext(), String.valueOf(id), "3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 3:
                /* type 3 讲师优惠券，id 为讲师id */
                if (id > 0) {
                    try {
                        IntentUtils.openLecturerDetail(couponView.getContext(), id, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Receives the check state after the toggle and the coupon bound at the time of the click.
     */
    interface OnCouponCheckListener {
        void onCheckChanged(boolean isChecked, Coupon coupon);
    }

    interface OnCouponClickListener {
        void onCouponClick(Coupon coupon);
    }
}
